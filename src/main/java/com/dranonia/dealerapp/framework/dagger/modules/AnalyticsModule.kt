/*
 * Provides one Analytics built on the SubscriberStore from RealmModule, so the first request for
 * Analytics also opens the Realm.
 */
package com.dranonia.dealerapp.framework.dagger.modules

import com.dranonia.dealerapp.Analytics
import com.dranonia.dealerapp.storage.SubscriberStore

import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class AnalyticsModule {

    @Provides
    @Singleton
    fun provideAnalytics(subscriberStore: SubscriberStore): Analytics {
            return Analytics(subscriberStore)
    }
}
