/*
 * Picks the terms text resource and the full-terms URL based on whether the subscriber stored for
 * the saved subscriberId must provide a location.
 */
package com.dranonia.dealerapp.terms

import com.dranonia.dealerapp.R
import com.dranonia.dealerapp.storage.SharedPreferencesWrapper
import com.dranonia.dealerapp.storage.SubscriberStore

class TermsViewModel(
    val subscriberStore : SubscriberStore,
    val sharedPreferencesWrapper: SharedPreferencesWrapper
) {
    fun mustProvideLocation(): Boolean {
        val subscriber = subscriberStore.getSubscriber(sharedPreferencesWrapper.subscriberId)

        // When no subscriber is found for the saved id, the result is false, so R.string.terms and
        // the second URL are chosen.
        return subscriber != null && subscriber.mustProvideLocation
    }

    fun getTermsTextIdentifier(): Int {
       return if (mustProvideLocation()) {
            R.string.terms_v3
        } else {
            R.string.terms
        }
    }

    fun getTermsUrl(): String {
        // Each getter repeats the subscriber lookup, so the text and the URL agree only while the
        // stored subscriber is unchanged between calls.
        return if (mustProvideLocation()) {
            "https://www.dealer-terms.example/mobileapp-terms-android-v3A.cfx"
        } else {
            "https://www.dealer-terms.example/mobileapp-terms-android-v2A.cfx"
        }
    }
}
