/*
 * Declares the screen-side callbacks the home view model drives: location checks, terms and
 * permission prompts, the refresh indicator, the VIN count, inventory navigation, and paired
 * display and hide calls for each subscriber-dependent card.
 */
package com.dranonia.dealerapp.home

import com.dranonia.dealerapp.framework.ViewModelDelegate
import com.dranonia.dealerapp.vhr.VhrViewDelegate

/**
 * Interface for defining the Actions required of the Home Screen
 */
interface HomeDelegate : ViewModelDelegate, VhrViewDelegate {
    fun isLocationEnabled(): Boolean

    fun updateMyVinsCount()

    fun launchLocationPermissions()

    fun toggleRefreshIndicator(shouldShow: Boolean)

    fun launchTerms()

    fun goToInventory(): Unit?

    fun displayUclDashboardCard()

    fun hideUclDashboardCard()

    fun displayDataResearchRequest()

    fun hideDataResearchRequest()

    fun displayRatingsAndReviews()

    fun hideRatingsAndReviews()

    fun displayRecallReportCard()

    fun hideRecallReportCard()
}
