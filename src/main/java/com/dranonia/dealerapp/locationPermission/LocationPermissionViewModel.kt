/*
 * Picks string and drawable resource ids for the location permission screen. It checks states in
 * priority order: the user declined future prompts, device location is off, or a plain request is
 * needed. The inputs come from the delegate and the stored asked flag. Nothing is cached, so each
 * call reflects the current answers.
 */
package com.dranonia.dealerapp.locationPermission

import com.dranonia.dealerapp.Analytics
import com.dranonia.dealerapp.R
import com.dranonia.dealerapp.framework.reactivex.ReactiveXViewModel
import com.dranonia.dealerapp.storage.SharedPreferencesWrapper

open class LocationPermissionViewModel(
    locationPermissionDelegate: LocationPermissionDelegate,
    val sharedPreferencesWrapper: SharedPreferencesWrapper,
    analytics: Analytics
) : ReactiveXViewModel(
    locationPermissionDelegate,
    analytics
) {

    /**
     * Stored so the choice methods can query it; the same object is also passed to the superclass.
     */
    val locationPermissionDelegate: LocationPermissionDelegate = locationPermissionDelegate

    fun headerText(): Int {
        // Has no never-asked case. That state requires location to be on, so it falls through to
        // the normal header.
        return when {
            !locationPermissionDelegate.systemLocationIsEnabled() -> R.string.location_permission_header_device
            else -> R.string.location_permission_header
        }
    }

    fun explanationText(): Int {
        return when {
            theyHaveCheckedNever() -> R.string.location_permission_open_settings_text
            !locationPermissionDelegate.systemLocationIsEnabled() -> R.string.location_permission_text_device
            else -> R.string.location_permission_text
        }
    }

    fun primaryButtonText(): Int {
        return when {
            theyHaveCheckedNever() -> R.string.location_permission_open_settings_button
            !locationPermissionDelegate.systemLocationIsEnabled() -> R.string.location_permission_button_device
            else -> R.string.location_permission_button
        }
    }

    fun explanationViewResourceId(): Int {
        return when {
            theyHaveCheckedNever() -> R.drawable.settingsinstructions
            !locationPermissionDelegate.systemLocationIsEnabled() -> R.drawable.deviceinstructions
            else -> R.drawable.ic_locationarrowwithcirclelarge
        }
    }

    /**
     * True only if a request was made before, no rationale is wanted, and device location is on.
     * For example, asked=true, rationale=false, enabled=false gives false, so the device-off
     * branches win.
     */
    fun theyHaveCheckedNever(): Boolean {
        return sharedPreferencesWrapper.hasEverAskedForLocation
                && !locationPermissionDelegate.shouldShowRationale()
                && locationPermissionDelegate.systemLocationIsEnabled()
    }
}
