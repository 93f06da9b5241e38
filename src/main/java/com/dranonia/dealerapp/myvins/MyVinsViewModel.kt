/*
 * Shows either the full or only the favorite stored vehicle list, depending on the favoritesView
 * flag, and runs the history and VIN lookups behind a loading state. Deletions and favorite
 * toggles go to InventoryStore, and the delegate is then told to show the list or its empty state.
 * toggleView sets the flag and swaps the adapter's backing list. runVin and displayVhr set
 * isLoading before calling the shared lookup helpers. subscribeToInventoryUpdates must be called
 * before store changes can redraw the list; each update the store emits then refreshes the
 * adapter.
 */
package com.dranonia.dealerapp.myvins

import com.dranonia.dealerapp.Analytics
import com.dranonia.dealerapp.framework.reactivex.ReactiveXViewModel
import com.dranonia.dealerapp.login.LoginManager
import com.dranonia.dealerapp.network.Api
import com.dranonia.dealerapp.settings.SettingsWrapper
import com.dranonia.dealerapp.storage.SharedPreferencesWrapper
import com.dranonia.dealerapp.storage.SubscriberStore
import com.dranonia.dealerapp.storage.inventory.InventoryStore
import com.dranonia.dealerapp.storage.model.InventoryItem
import com.dranonia.dealerapp.vhr.VhrActions
import com.dranonia.dealerapp.vhr.VhrRunnable

import io.reactivex.disposables.Disposable

import java.util.AbstractList

open class MyVinsViewModel (
    val myVinsDelegate: MyVinsDelegate,
    val api: Api,
    val settingsWrapper: SettingsWrapper,
    val sharedPreferencesWrapper: SharedPreferencesWrapper,
    val inventoryStore: InventoryStore,
    val subscriberStore: SubscriberStore,
    val loginManager: LoginManager,
    analytics: Analytics) : ReactiveXViewModel(myVinsDelegate, analytics), VhrRunnable {

    /**
     * Chooses favorites (true) or all inventory (false); deleteInventory and displayListOrEmpty
     * read it.
     */
    var favoritesView = false

    /**
     * Clears only what the current view shows: favorites when favoritesView is true, else every
     * stored item.
     */
    fun deleteInventory() {
        if(favoritesView) {
            inventoryStore.deleteFavoriteInventory()
        } else {
            inventoryStore.deleteAllInventory()
        }
    }

    /**
     * Recomputes the list-or-empty state straight after the store deletion, so the empty view can
     * appear once the last item is removed.
     */
    fun deleteInventoryItem(inventoryItem: InventoryItem): InventoryItem {
        val deletedItem = inventoryStore.deleteInventoryItem(inventoryItem)
        displayListOrEmpty()
        return deletedItem
    }

    fun displayListOrEmpty() {
        myVinsDelegate.displayListOrEmpty(favoritesView)
    }

    /**
     * isLoading is reset here only on success; the error path goes through the debug-tagged error
     * handler.
     */
    fun displayVhr(inventoryItem: InventoryItem) {
        isLoading = true

        vhrHtmlDisposable(inventoryItem.vin,
                {
                    isLoading = false
                },
                errorHandlerWithDebugMessage("myVINs.displayVHR")
        )
    }

    fun getAllInventory(): AbstractList<InventoryItem> {
        return inventoryStore.getAllInventory()
    }

    /**
     * A custom getter, so each access builds a new VhrActions from the same injected dependencies.
     */
    override val vhrActions: VhrActions get() = VhrActions(myVinsDelegate, api, settingsWrapper, sharedPreferencesWrapper, inventoryStore, subscriberStore, loginManager)

    /**
     * After a lookup succeeds, loading ends and the screen returns to the full list.
     */
    val runVinSuccessHandler: (InventoryItem) -> Unit = {
        isLoading = false
        cleanupRunVin()
    }

    /**
     * Reports the error under its tag and also returns to the full list; isLoading is not changed
     * here.
     */
    val runVinErrorHandler = { error: Throwable ->
        errorHandler.invoke(error, "myVINs.runVIN")
        cleanupRunVin()
    }

    private fun cleanupRunVin() {
        toggleView(displayFavoritesView = false)
    }

    /**
     * Whatever the outcome, cleanupRunVin switches back to the all-inventory view, even if
     * favorites were showing.
     */
    fun runVin(vin: String) : Disposable {
        isLoading = true
        return runVinDisposable(vin, runVinSuccessHandler, runVinErrorHandler)
    }

    /**
     * Subscribed with no callbacks, so a failed save is not reported; the caller owns the returned
     * Disposable.
     */
    fun saveInventoryItem(inventoryItem: InventoryItem): Disposable {
        return inventoryStore.saveInventoryItem(inventoryItem).subscribe()
    }

    fun subscribeToInventoryUpdates() {
        val inventoryUpdateSubject = inventoryStore.inventoryUpdateSubject
        val subscribeToInventoryUpdatesErrorHandler = errorHandlerWithDebugMessage("myVINs.displayVINList")

        // Kept in the disposable container; on each emission the adapter is refreshed before the
        // empty state is checked.
        addToDisposableContainer(inventoryUpdateSubject.subscribe( {
            myVinsDelegate.refreshAdapter()
            displayListOrEmpty()
        }, { subscribeToInventoryUpdatesErrorHandler.invoke(it) }))
    }

    fun toggleFavorite(inventoryItem: InventoryItem) {
        inventoryStore.toggleFavorite(inventoryItem)
    }

    fun toggleView(displayFavoritesView: Boolean) {
        // The flag is set first, so the displayListOrEmpty call below receives the new view mode.
        favoritesView = displayFavoritesView
        if(displayFavoritesView) myVinsDelegate.swapAdapterInventory(getFavoriteInventory())
        else myVinsDelegate.swapAdapterInventory(getAllInventory())
        displayListOrEmpty()
    }

    private fun getFavoriteInventory(): AbstractList<InventoryItem> {
        return inventoryStore.getFavoriteInventory()
    }
}
