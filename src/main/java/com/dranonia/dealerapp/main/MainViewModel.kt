/*
 * Holds the main screen's logic: logging out, pruning old inventory, choosing between two terms
 * URLs and keeping the locally stored Subscriber current. refreshSubscriber waits for the
 * signed-in user, fetches the business user on an IO thread, builds a Subscriber and saves it on
 * the main thread. mustProvideLocation and getTermsUrl read that stored Subscriber, so their
 * answers change only after a refresh saves a new one.
 */
package com.dranonia.dealerapp.main

import com.dranonia.dealerapp.Analytics
import com.dranonia.dealerapp.framework.reactivex.ReactiveXViewModel
import com.dranonia.dealerapp.login.LoginManager
import com.dranonia.dealerapp.network.Api
import com.dranonia.dealerapp.settings.SettingsWrapper
import com.dranonia.dealerapp.storage.SharedPreferencesWrapper
import com.dranonia.dealerapp.storage.SubscriberStore
import com.dranonia.dealerapp.storage.inventory.InventoryStore
import com.dranonia.dealerapp.storage.model.Subscriber

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.Date
import java.util.concurrent.TimeUnit

open class MainViewModel(
    private val mainDelegate: MainDelegate,
    val loginManager: LoginManager,
    val settingsWrapper: SettingsWrapper,
    val inventoryStore: InventoryStore,
    val api: Api,
    val sharedPreferencesWrapper: SharedPreferencesWrapper,
    val subscriberStore: SubscriberStore,
    analytics: Analytics) :
    ReactiveXViewModel(mainDelegate, analytics) {

    /**
     * The Subscriber is stamped with the current time, and its id comes from shared preferences
     * rather than from the response.
     */
    private fun createSubscriber(companyName: String, isUclDealer: Boolean, isProspectDealer: Boolean, mustProvideLocation: Boolean, profileCode: String, upp: Boolean): Subscriber {
        return Subscriber(
                sharedPreferencesWrapper.subscriberId,
                companyName,
                isUclDealer,
                isProspectDealer,
                Date(),
                mustProvideLocation,
                profileCode,
                upp)
    }

    fun deleteInventoryOlderThanDate() {
        val cutOffDate = settingsWrapper.deleteInventoryOlderThanDate()
        inventoryStore.deleteInventoryOlderThanDate(cutOffDate)
    }

    fun getTermsUrl(): String {
        return if (mustProvideLocation()) "https://www.dealer-portal.example/mobileapp-terms-android-v3A.cfx"
        else "https://www.dealer-portal.example/mobileapp-terms-android-v2A.cfx"
    }

    /**
     * Navigation comes last, after the user and all inventory are cleared.
     */
    fun logout() {
        loginManager.clearLoggedInUser()
        inventoryStore.deleteAllInventory()

        mainDelegate.goToLoginActivity()
    }

    /**
     * False when no Subscriber is stored for the current id, so before any refresh the second
     * terms URL is chosen.
     */
    fun mustProvideLocation(): Boolean {
        val subscriber = subscriberStore.getSubscriber(sharedPreferencesWrapper.subscriberId)
        return subscriber != null && subscriber.mustProvideLocation
    }

    fun refreshSubscriber() {
        val compositeDisposable = CompositeDisposable()
        // The signed-in user only triggers the chain; flatMap discards its value in favour of the
        // business user fetch.
        val subscription = loginManager.getSignedInUser()
                .subscribeOn(Schedulers.io())
                .flatMap { api.getBusinessUser() }
                .map<Subscriber> { businessUserResponse -> createSubscriber(businessUserResponse.companyName, businessUserResponse.isUcl, businessUserResponse.isProspectDealer, true, businessUserResponse.profileCode, businessUserResponse.isUpp) }
                .observeOn(AndroidSchedulers.mainThread())
                // errors are ignored
                .subscribe({ subscriber -> subscriberStore.saveSubscriber(subscriber) }, {})
        compositeDisposable.add(subscription)
    }

    fun refreshSubscriberIfNecessary() {
        val tokenExpirationDate = sharedPreferencesWrapper.tokenExpirationDate
        val oneMinuteAgo = Date(System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(1))

        // Refreshes only when the token expired over a minute ago; an expiry 30 seconds ago is not
        // before oneMinuteAgo, so nothing happens.
        if (tokenExpirationDate.before(oneMinuteAgo)) {
            refreshSubscriber()
        }
    }
}
