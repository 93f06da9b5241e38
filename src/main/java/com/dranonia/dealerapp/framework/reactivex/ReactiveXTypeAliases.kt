/*
 * Alias for one-argument error callbacks, such as those that ReactiveXViewModel builds.
 */
package com.dranonia.dealerapp.framework.reactivex

typealias ErrorHandler = (Throwable) -> Unit
