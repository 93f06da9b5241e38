/*
 * Lets an error supply its user message, a display flag and whether login is required.
 */
package com.dranonia.dealerapp.framework.exceptions

import android.app.Activity

interface ExceptionDisplayable {

    val cause: Throwable?

    fun isLoginRequired(): Boolean

    fun getUserMessage(activity: Activity): String

    fun shouldDisplay(): Boolean
}
