/*
 * Wraps any error that has no specific mapping. Users see the generic unknown-error text, and
 * login is not forced.
 */
package com.dranonia.dealerapp.framework.exceptions

import android.app.Activity
import com.dranonia.dealerapp.R

class UnhandledException(cause: Throwable?) : Exception(cause), ExceptionDisplayable {

    override fun getUserMessage(activity: Activity): String = activity.getString(R.string.unknown_error)

    override fun isLoginRequired() = false

    override fun shouldDisplay() = true
}
