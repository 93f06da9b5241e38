/*
 * Treats location as available only when the permission is granted and GPS or network location is
 * switched on, and mirrors that combined result into shared preferences.
 */
package com.dranonia.dealerapp.security

import android.Manifest
import android.app.Activity
import android.content.Context
import android.location.LocationManager
import com.dranonia.dealerapp.DealerApplication
import com.dranonia.dealerapp.R
import com.dranonia.dealerapp.storage.SharedPreferencesWrapper

open class LocationPermissionManager(
        activity: Activity,
        onGranted: () -> Unit,
        onDenied: () -> Unit,
        private val sharedPreferencesWrapper: SharedPreferencesWrapper)
    : PermissionManager(activity, Manifest.permission.ACCESS_FINE_LOCATION, onGranted, onDenied,
        activity.resources.getString(R.string.location_not_available)) {

    override fun hasPermission(): Boolean {
        return (super.hasPermission() && systemLocationIsEnabled()).also {
            // Writes only when the stored flag differs, so repeated checks leave preferences
            // untouched.
            if (it != sharedPreferencesWrapper.hasLocationPermissions) {
                sharedPreferencesWrapper.hasLocationPermissions = it
            }
        }
    }

    fun systemLocationIsEnabled(): Boolean {
        (DealerApplication.myApplicationContext?.getSystemService(Context.LOCATION_SERVICE) as LocationManager).apply {
            return isProviderEnabled(LocationManager.GPS_PROVIDER) || isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        }
    }
}
