/*
 * Two callbacks a screen implements to show or hide a busy indicator.
 */
package com.dranonia.dealerapp.framework

interface LoadingIndicatable {
    fun showLoadingIndicator()
    fun hideLoadingIndicator()
}
