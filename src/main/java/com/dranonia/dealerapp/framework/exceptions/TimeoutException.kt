/*
 * Wraps a timeout and keeps its cause. Users see the timeout error text, and no new login is
 * required.
 */
package com.dranonia.dealerapp.framework.exceptions

import android.app.Activity
import com.dranonia.dealerapp.R

class TimeoutException(cause: Throwable) : Exception(cause), ExceptionDisplayable {

    override fun getUserMessage(activity: Activity): String = activity.getString(R.string.timeout_error)

    override fun isLoginRequired() = false

    override fun shouldDisplay() = true
}
