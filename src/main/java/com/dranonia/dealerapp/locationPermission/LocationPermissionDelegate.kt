/*
 * Lets the view model query device location and rationale state from its host.
 */
package com.dranonia.dealerapp.locationPermission

import com.dranonia.dealerapp.framework.ViewModelDelegate

interface LocationPermissionDelegate : ViewModelDelegate {
    fun systemLocationIsEnabled(): Boolean
    fun shouldShowRationale(): Boolean
}
