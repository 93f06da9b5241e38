/*
 * Wraps an encryption failure and keeps its cause. Users see the generic unknown-error text and
 * must log in again.
 */
package com.dranonia.dealerapp.framework.exceptions

import android.app.Activity
import com.dranonia.dealerapp.R

class CipherException(cause: Throwable) : Exception(cause), ExceptionDisplayable {

    override fun getUserMessage(activity: Activity): String = activity.getString(R.string.unknown_error)

    override fun isLoginRequired() = true

    override fun shouldDisplay() = true
}
