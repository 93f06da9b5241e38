/*
 * Builds the single Api and the LoginManager that depends on it. Creating Api pulls in Analytics,
 * the preferences wrapper and both Realm stores. The first request for either binding therefore
 * also opens the Realm and builds the preferences wrapper.
 */
package com.dranonia.dealerapp.framework.dagger.modules

import com.dranonia.dealerapp.Analytics
import com.dranonia.dealerapp.login.LoginManager
import com.dranonia.dealerapp.network.Api
import com.dranonia.dealerapp.network.OkHttpClientFactory
import com.dranonia.dealerapp.network.epi.RetrofitClientFactory
import com.dranonia.dealerapp.storage.SharedPreferencesWrapper
import com.dranonia.dealerapp.storage.SubscriberStore
import com.dranonia.dealerapp.storage.inventory.InventoryStore

import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class NetworkModule {

    @Provides
    @Singleton
    fun provideApi(
        analytics: Analytics,
        sharedPreferencesWrapper: SharedPreferencesWrapper,
        inventoryStore: InventoryStore,
        subscriberStore: SubscriberStore
    ): Api {
        // One factory instance goes both to the Retrofit factory and to Api directly; neither
        // factory is bound in the graph, so nothing else can inject them.
        val okHttpClientFactory = OkHttpClientFactory(
            sharedPreferencesWrapper,
            analytics
        )
        val retrofitClientFactory = RetrofitClientFactory(okHttpClientFactory)
        return Api(
            retrofitClientFactory,
            okHttpClientFactory,
            inventoryStore,
            subscriberStore,
            sharedPreferencesWrapper
        )
    }

    @Provides
    @Singleton
    fun provideLoginManager(
        api: Api,
        sharedPreferencesWrapper: SharedPreferencesWrapper,
        subscriberStore: SubscriberStore
    ): LoginManager {
        // Receives the singleton from provideApi, so login shares one Api with every other caller.
        return LoginManager(api, sharedPreferencesWrapper, subscriberStore)
    }
}
