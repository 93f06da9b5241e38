/*
 * Signals a cancelled operation that is not shown: it has an empty message and needs no login.
 */
package com.dranonia.dealerapp.framework.exceptions

import android.app.Activity

class CancelledException : Exception(), ExceptionDisplayable {

    override fun getUserMessage(activity: Activity): String = ""

    override fun isLoginRequired() = false

    override fun shouldDisplay() = false
}
