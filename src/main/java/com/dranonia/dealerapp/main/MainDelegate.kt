/*
 * Callbacks through which the main view model asks its host screen to navigate, open recall,
 * review, dashboard or data request views, and show or remove the VIN entry dialog.
 */
package com.dranonia.dealerapp.main

import android.os.Bundle

import com.dranonia.dealerapp.framework.ViewModelDelegate

interface MainDelegate : ViewModelDelegate {
    fun goToInventory()
    fun goToLoginActivity()
    fun goToLocationSelectionActivity()
    fun goToGroupSelectionActivity()

    fun displayEnterVinDialog(bundle: Bundle? = null)
    fun removeExistingEnterVinDialog()

    fun viewRetailRecalls()
    fun viewRatingsAndReviews()
    fun viewUclDashboard()
    fun viewDataResearchRequest()
}
