/*
 * Carries a validation message, which is shown to the user as it stands and never forces a login.
 */
package com.dranonia.dealerapp.framework.exceptions

import android.app.Activity

class ValidationException(message: String) : Exception(message), ExceptionDisplayable {

    override fun getUserMessage(activity: Activity): String = this.message ?: ""

    override fun isLoginRequired() = false

    override fun shouldDisplay() = true
}
