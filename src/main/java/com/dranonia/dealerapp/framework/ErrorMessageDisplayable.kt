/*
 * Lets an implementing screen show an exception as an alert dialog with a contact-support button
 * plus either a sign-in or an OK button. showErrorDialog first checks canDisplayErrorDialog, then
 * builds the dialog with alertDialog and shows it. Every step reaches the screen through
 * getActivity(), which the implementer supplies.
 */
package com.dranonia.dealerapp.framework

import android.app.Activity
import android.content.Intent
import android.os.Looper

import androidx.appcompat.app.AlertDialog

import com.dranonia.dealerapp.R
import com.dranonia.dealerapp.framework.exceptions.ExceptionDisplayable
import com.dranonia.dealerapp.framework.extension.isFinishingOrIsDestroyed
import com.dranonia.dealerapp.login.LoginActivity
import com.dranonia.dealerapp.support.ContactSupportActivity

interface ErrorMessageDisplayable {

    /**
     * Each helper calls this again rather than caching it, so the dialog and every intent use
     * whatever activity it returns at that moment.
     */
    fun getActivity(): Activity

    fun showErrorDialog(exception: ExceptionDisplayable) {
        if (canDisplayErrorDialog(exception)) {
            alertDialog(exception).show()
        }
    }

    /**
     * Returned unshown so a caller can adjust it before show(); the negative button always opens
     * the support screen.
     */
    fun alertDialog(error: ExceptionDisplayable): AlertDialog.Builder {
        val builder = AlertDialog.Builder(getActivity())
        builder.setMessage(error.getUserMessage(getActivity()))
        builder.setNegativeButton(R.string.contact_support) { _, _ -> goToSupportActivity() }

        // A login-required error swaps the plain OK button for one that closes the dialog and
        // opens login.
        if (error.isLoginRequired()) {
            builder.setPositiveButton(R.string.action_sign_in) { dialog, _ ->
                dialog.cancel()
                goToLoginActivity()
            }
        } else {
            builder.setPositiveButton(android.R.string.ok) { dialog, _ ->
                dialog.cancel()
            }
        }

        return builder
    }

    /**
     * All conditions must hold, otherwise nothing is shown; this keeps errors arriving from
     * background work off other threads and away from a closing activity.
     */
    fun canDisplayErrorDialog(error: ExceptionDisplayable): Boolean {
        return error.shouldDisplay() &&
                isMainThread() &&
                getActivity() != null &&
                !getActivity().isFinishingOrIsDestroyed()
    }

    private fun goToSupportActivity() {
        val intent = Intent(getActivity(), ContactSupportActivity::class.java)
        getActivity().startActivity(intent)
    }

    private fun goToLoginActivity() {
        // Compares the exact class, so on the login screen itself the button only closes the
        // dialog.
        if (getActivity().javaClass != LoginActivity::class.java) {
            val intent = Intent(getActivity(), LoginActivity::class.java)
            // NEW_TASK with CLEAR_TASK empties the back stack, so Back cannot return to screens
            // opened earlier.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            getActivity().startActivity(intent)
        }
    }

    /**
     * A thread with no looper gets null here, which never equals the main looper.
     */
    private fun isMainThread() = Looper.myLooper() == Looper.getMainLooper()
}
