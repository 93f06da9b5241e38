package com.dranonia.dealerapp

import android.app.Application
import android.util.Log
import com.dranonia.dealerapp.storage.SubscriberStore
import com.dranonia.dealerapp.storage.model.Subscriber
import io.realm.Sort

/**
 * Records events, errors and HTTP results in the system log, tagged with the compCode of the most
 * recently updated stored subscriber. Nothing is sent anywhere.
 */
class Analytics(private val subscriberStore: SubscriberStore) {

    private val TAG = "Analytics"

    fun setupSystemLogging(application: Application) {
        Log.i(TAG, "[${compCode()}] system logging for ${application.packageName}")
    }

    fun logSystemEvent(throwable: Throwable, debugData: String) {
        Log.e(TAG, "[${compCode()}] $debugData", throwable)
    }

    fun logHttpResponse(url: String, method: String, code: Int?) {
        Log.i(TAG, "[${compCode()}] $method $url -> $code")
    }

    fun trackEvent(name: String, attributes: Map<String, Any> = emptyMap()) {
        Log.i(TAG, "[${compCode()}] $name $attributes")
    }

    private fun compCode(): String =
        subscriberStore.realm.where(Subscriber::class.java)
            .sort("lastUpdatedDate", Sort.DESCENDING).findFirst()?.compCode ?: ""
}
