/*
 * Carries a server's HTTP status and message and maps them to user text and a login requirement. A
 * null status falls to the default branches.
 */
package com.dranonia.dealerapp.framework.exceptions

import android.app.Activity
import com.dranonia.dealerapp.R
import java.net.HttpURLConnection

class ServerException(private val statusCode: Int?, private val errorMessage: String?) : Exception(errorMessage), ExceptionDisplayable {

    override fun getUserMessage(activity: Activity): String {
        // A 403 gets a fixed inactive-account text; any other status shows the server message, or
        // the generic text when it is null.
        return when (statusCode) {
            HttpURLConnection.HTTP_FORBIDDEN -> activity.getString(R.string.account_inactive_error)
            else -> errorMessage ?: activity.getString(R.string.unknown_error)
        }
    }

    override fun isLoginRequired(): Boolean {
        return when (statusCode) {
            HttpURLConnection.HTTP_UNAUTHORIZED -> true
            HttpURLConnection.HTTP_FORBIDDEN -> true
            else -> false
        }
    }

    override fun shouldDisplay() = true
}
