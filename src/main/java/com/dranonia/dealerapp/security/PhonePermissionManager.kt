/*
 * Permission manager for placing phone calls, using the phone-not-available string as the message
 * shown when the permission is denied.
 */
package com.dranonia.dealerapp.security

import android.Manifest
import android.app.Activity
import com.dranonia.dealerapp.R

class PhonePermissionManager(
        activity: Activity,
        onGranted: () -> Unit,
        onDenied: () -> Unit
) : PermissionManager(
        activity,
        Manifest.permission.CALL_PHONE,
        onGranted,
        onDenied,
        activity.resources.getString(R.string.phone_not_available))
