package com.dranonia.dealerapp

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Criteria
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import androidx.core.content.ContextCompat

/**
 * Keeps the last location fix of the system LocationManager; Api adds it to report requests.
 */
class CFXLocationManager {

    @Volatile
    private var lastLocation: Location? = null

    /**
     * Asks for one fix from the best enabled provider, only while ACCESS_FINE_LOCATION is held.
     */
    fun requestSingle() {
        val context = DealerApplication.myApplicationContext ?: return
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) return
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val provider = locationManager.getBestProvider(Criteria(), true) ?: return
        locationManager.requestSingleUpdate(provider, { lastLocation = it }, Looper.getMainLooper())
    }

    /**
     * A Location at 0,0 until the first fix arrives.
     */
    fun lastKnownLocation(): Location = lastLocation ?: Location("")

    companion object {
        val shared = CFXLocationManager()
    }
}
