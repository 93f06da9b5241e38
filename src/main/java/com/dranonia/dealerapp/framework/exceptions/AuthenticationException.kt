/*
 * Wraps an authentication failure and keeps its cause. Users see the authentication error text and
 * must log in again.
 */
package com.dranonia.dealerapp.framework.exceptions

import android.app.Activity
import com.dranonia.dealerapp.R

class AuthenticationException(cause: Throwable) : Exception(cause), ExceptionDisplayable {

    override fun getUserMessage(activity: Activity): String = activity.getString(R.string.authentication_error)

    override fun isLoginRequired() = true

    override fun shouldDisplay() = true
}
