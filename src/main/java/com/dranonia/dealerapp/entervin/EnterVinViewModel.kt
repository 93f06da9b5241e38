/*
 * Starts the report runs behind the enter-VIN dialog. A VIN goes straight to a run. A plate is
 * first checked together with its state, and only then looked up for matching vehicles. Each
 * subscription goes into the container from ReactiveXViewModel, which the dialog clears when its
 * view is destroyed. isLoading is raised when a run starts and lowered in its success callback.
 */
package com.dranonia.dealerapp.entervin

import com.dranonia.dealerapp.Analytics
import com.dranonia.dealerapp.framework.reactivex.ReactiveXViewModel
import com.dranonia.dealerapp.login.LoginManager
import com.dranonia.dealerapp.main.MainDelegate
import com.dranonia.dealerapp.network.Api
import com.dranonia.dealerapp.network.epi.QuickVinItem
import com.dranonia.dealerapp.settings.SettingsWrapper
import com.dranonia.dealerapp.storage.SharedPreferencesWrapper
import com.dranonia.dealerapp.storage.SubscriberStore
import com.dranonia.dealerapp.storage.inventory.InventoryStore
import com.dranonia.dealerapp.vhr.VhrActions
import com.dranonia.dealerapp.vhr.VhrRunnable
import com.dranonia.dealerapp.vhr.VhrViewDelegate

/**
 * Runs a VIN, or a plate and state, for the enter-VIN dialog. Errors and the loading indicator go
 * to the main screen.
 */
class EnterVinViewModel(val vhrViewDelegate: VhrViewDelegate,
                        val mainDelegate: MainDelegate,
                        val api: Api,
                        val settingsWrapper: SettingsWrapper,
                        val sharedPreferencesWrapper: SharedPreferencesWrapper,
                        val inventoryStore: InventoryStore,
                        val subscriberStore: SubscriberStore,
                        val loginManager: LoginManager,
                        analytics: Analytics) : ReactiveXViewModel(mainDelegate, analytics), VhrRunnable {

    /**
     * This is a getter, so each read builds a new VhrActions from the same dependencies.
     */
    override val vhrActions: VhrActions
        get() = VhrActions(vhrViewDelegate, api, settingsWrapper, sharedPreferencesWrapper, inventoryStore,
                subscriberStore, loginManager)

    /**
     * Once the report screen is open the dialog is closed.
     */
    fun runVin(vin: String) {
        // Raised before subscribing, so the indicator covers the whole request.
        isLoading = true
        // Kept in the container so that tearing down the dialog's view disposes a run that is
        // still pending.
        addToDisposableContainer(runVinDisposable(vin, {
            // Lowered before the dialog is removed, while this view model is still the live one.
            isLoading = false
            mainDelegate.removeExistingEnterVinDialog()
        }, errorHandlerWithDebugMessage("enterVin.runVin")))
    }

    /**
     * The "State" placeholder counts as no state, so it fails the plate check.
     */
    fun runPlate(plate: String, state: String, successHandler: (Array<QuickVinItem>) -> Unit) {
        // For example, the placeholder "State" becomes "", so validation rejects it. A state that
        // isValidState accepts is passed through unchanged.
        val selectedState = if (VhrActions.isValidState(state)) state else ""
        // Validation errors are reported under "enterVin.validatePlate" and never reach the plate
        // lookup.
        addToDisposableContainer(vhrActions.validatePlate(plate, selectedState).subscribe({
            // Raised only after validation passes, so a rejected plate never shows the loading
            // indicator.
            isLoading = true
            // The inner run goes into the same container, so dialog teardown also disposes a
            // lookup that validation has already started.
            addToDisposableContainer(runPlateDisposable(plate, selectedState, {
                isLoading = false
                // Receives the candidate vehicles, which the dialog then lists for the user to
                // choose from.
                successHandler(it)
            }, errorHandlerWithDebugMessage("enterVin.runPlate")))
        }, errorHandlerWithDebugMessage("enterVin.validatePlate")))
    }
}
