/*
 * Decides which subscriber-dependent home cards to show. It refreshes the subscriber from the API
 * when none is cached, when a manual refresh is requested, or when the cached one reports that it
 * needs refreshing. A refresh first obtains a signed-in user, then calls the API on the io
 * scheduler and returns to the main thread to update the cards and possibly prompt for terms or
 * location. Subscriptions go into the shared disposable container, and the class also supplies VHR
 * actions and VIN runs.
 */
package com.dranonia.dealerapp.home

import com.dranonia.dealerapp.Analytics
import com.dranonia.dealerapp.framework.exceptions.AuthenticationException
import com.dranonia.dealerapp.framework.reactivex.ReactiveXViewModel
import com.dranonia.dealerapp.login.LoginManager
import com.dranonia.dealerapp.network.Api
import com.dranonia.dealerapp.security.User
import com.dranonia.dealerapp.settings.SettingsWrapper
import com.dranonia.dealerapp.storage.SharedPreferencesWrapper
import com.dranonia.dealerapp.storage.SubscriberStore
import com.dranonia.dealerapp.storage.inventory.InventoryStore
import com.dranonia.dealerapp.storage.model.Subscriber
import com.dranonia.dealerapp.vhr.VhrActions
import com.dranonia.dealerapp.vhr.VhrRunnable

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.net.UnknownHostException

import javax.net.ssl.SSLHandshakeException

/**
 * View model for the home screen; reads the model layer and updates the UI through [HomeDelegate].
 */
class HomeViewModel(val homeDelegate: HomeDelegate,
                    val loginManager: LoginManager,
                    val api: Api,
                    val settingsWrapper: SettingsWrapper,
                    val sharedPreferencesWrapper: SharedPreferencesWrapper,
                    val inventoryStore: InventoryStore,
                    val subscriberStore: SubscriberStore,
                    analytics: Analytics) : ReactiveXViewModel(homeDelegate, analytics), VhrRunnable {

    /**
     * Uses the stored user while the current login is valid, and otherwise logs in again with the
     * stored username and password before the refresh can continue.
     */
    private fun getSignedInUser(): Single<User> {
        return if (loginManager.isValidLogin()) {
            Single.just(sharedPreferencesWrapper.user())
        } else {
            loginManager.loginRequestSingle(sharedPreferencesWrapper.username,
                sharedPreferencesWrapper.password)
        }
    }

    private fun getSubscriberId(): String {
        return sharedPreferencesWrapper.subscriberId
    }

    private fun getToken(): String {
        return sharedPreferencesWrapper.epiToken
    }

    /**
     * Hides the refresh indicator first so it does not stay visible after a failed refresh; both
     * branches report under the same debug tag.
     */
    private fun handleError(cause: Throwable) {
        hideRefreshIndicator()

        if (cause is SSLHandshakeException || cause is UnknownHostException) {
            errorHandler(cause, "home.refreshSubscriber")
        } else {
            // Anything other than a connection failure is reported as an authentication failure
            errorHandler(AuthenticationException(cause), "home.refreshSubscriber")
        }
    }

    private fun hideRefreshIndicator() {
        homeDelegate.toggleRefreshIndicator(false)
    }

    private fun refreshSubscriber() {
        showRefreshIndicator()

        // The user lookup only gates the call, because flatMap ignores the user it emits. Work
        // runs on the io scheduler, and results come back on the main thread because the callbacks
        // update the UI through the delegate.
        getSignedInUser()
            .subscribeOn(Schedulers.io())
            .flatMap { api.refreshSubscriber() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ subscriber ->
                hideRefreshIndicator()

                updateDisplayForSubscriber(subscriber)

                // This check reads the subscriber from the store, not the subscriber passed to
                // this callback.
                displayTermsAndLocationPermissionsIfNecessary()
            }, { e -> handleError(e) })
            .let { addToDisposableContainer(it) }
    }

    private fun showRefreshIndicator() {
        homeDelegate.toggleRefreshIndicator(true)
    }

    /**
     * Each card pair is shown or hidden explicitly, so cards from an earlier subscriber are
     * cleared when its flags change. For example, a UCL dealer without UPP gets the UCL and
     * ratings cards but no recall card.
     */
    private fun updateDisplayForSubscriber(subscriber: Subscriber) {
        // Display UCL / Prospect Dealer Cards
        if (subscriber.isUclDealer || subscriber.isProspectDealer) {
            homeDelegate.displayUclDashboardCard()
            homeDelegate.displayRatingsAndReviews()
        } else {
            homeDelegate.hideUclDashboardCard()
            homeDelegate.hideRatingsAndReviews()
        }

        // Display Subscription Based Cards
        if (subscriber.isUpp) {
            homeDelegate.displayRecallReportCard()
        } else {
            homeDelegate.hideRecallReportCard()
        }
    }

    /**
     * With no cached subscriber, the cards wait for the network refresh. With a cached one, cards
     * are drawn from the cache at once, then redrawn after a refresh only if manualRefresh is true
     * or the subscriber says it needs refreshing.
     */
    fun displaySubscriberSpecificCards(manualRefresh: Boolean = false) {
        val subscriber = subscriberStore.getSubscriber(getSubscriberId())
        if (subscriber == null) {
            refreshSubscriber()
        } else {
            updateDisplayForSubscriber(subscriber)

            if (manualRefresh || subscriber.needsRefreshed()) {
                refreshSubscriber()
            }
        }
    }

    /**
     * A missing subscriber counts the same as mustProvideLocation being false. Terms come first:
     * location permission is requested only after the terms were accepted, while location is off
     * and the user has not chosen to ignore the prompt.
     */
    fun displayTermsAndLocationPermissionsIfNecessary() {
        // Don't display if they don't need to display it
        if (subscriberStore.getSubscriber(getSubscriberId())?.mustProvideLocation != true) {
            return
        }

        if (!sharedPreferencesWrapper.acceptedTerms) {
            homeDelegate.launchTerms()
        } else if (!homeDelegate.isLocationEnabled() && !sharedPreferencesWrapper.locationPermissionsWereIgnored) {
            homeDelegate.launchLocationPermissions()
        }
    }

    /**
     * Counts by loading the whole inventory list from the store.
     */
    fun getInventoryCount() = inventoryStore.getAllInventory().size

    /**
     * Builds a new VhrActions on every access from this view model's collaborators.
     */
    override val vhrActions: VhrActions get() {
        return VhrActions(
            homeDelegate,
            api,
            settingsWrapper,
            sharedPreferencesWrapper,
            inventoryStore,
            subscriberStore,
            loginManager
        )
    }

    /**
     * The success callback clears isLoading, and errors are reported under the home.runVin tag.
     * The returned Disposable is not added to the container, so the caller owns it.
     */
    fun runVin(vin: String): Disposable {
        isLoading = true

        return runVinDisposable(vin, { isLoading = false }, errorHandlerWithDebugMessage("home.runVin"))
    }

    /**
     * Every inventory update event refreshes the VIN count on the delegate, and each call adds a
     * further subscription to the container.
     */
    fun subscribeToInventoryUpdates() {
        addToDisposableContainer(
            inventoryStore.inventoryUpdateSubject.subscribe(
                { homeDelegate.updateMyVinsCount() },
                errorHandlerWithDebugMessage("home.updateMyVinsCount")
            )
        )
    }
}
