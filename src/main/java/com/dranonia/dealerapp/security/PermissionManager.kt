/*
 * Wraps one runtime permission for an activity: doOnPermissionGranted runs onGranted at once when
 * the permission is held, otherwise requests it under a fixed request code. Results come back
 * through handlesRequestCode and handleGrantResults, which runs onGranted or shows a dialog whose
 * OK button runs onDenied.
 */
package com.dranonia.dealerapp.security

import android.app.Activity
import android.app.AlertDialog
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

open class PermissionManager(val activity: Activity,
                             val permission: String,
                             private val onGranted: () -> Unit,
                             private val onDenied: () -> Unit,
                             private val notAvailableMessage: String) {

    /**
     * Same value in every instance and subclass, so results for different managers share this
     * code.
     */
    private val RC_HANDLE_PERM = 22

    private fun displayPermissionNotAvailable() {
        AlertDialog.Builder(activity)
            .setMessage(notAvailableMessage)
            .setPositiveButton("OK") { _, _ ->
                onDenied.invoke()
            }
            .show()

    }

    private fun permissionGranted(grantResults: IntArray?): Boolean {
        // Only the first result counts, since each request asks for a single permission; a null or
        // empty array, as when a request is interrupted, counts as denied.
        return (grantResults != null && grantResults.isNotEmpty() && (grantResults.first() == PackageManager.PERMISSION_GRANTED))
    }

    fun askForPermission() {
        ActivityCompat.requestPermissions(activity, arrayOf(permission), RC_HANDLE_PERM)
    }

    fun doOnPermissionGranted() {
        if (hasPermission()) {
            onGranted.invoke()
        } else {
            askForPermission()
        }
    }

    fun handleGrantResults(grantResults: IntArray) {
        if (permissionGranted(grantResults)) {
            onGranted.invoke()
        } else {
            displayPermissionNotAvailable()
        }
    }

    fun handlesRequestCode(requestCode: Int) = requestCode == RC_HANDLE_PERM

    open fun hasPermission(): Boolean {
        val permissionCheck = ContextCompat.checkSelfPermission(activity, permission)
        return permissionCheck == PackageManager.PERMISSION_GRANTED
    }

    fun shouldShowRationale(): Boolean {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
    }
}
