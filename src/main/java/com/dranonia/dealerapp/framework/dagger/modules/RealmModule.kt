package com.dranonia.dealerapp.framework.dagger.modules

import android.content.Context

import com.dranonia.dealerapp.storage.SubscriberStore
import com.dranonia.dealerapp.storage.inventory.InventoryStore

import dagger.Module
import dagger.Provides
import io.realm.h2
import io.realm.w1
import javax.inject.Singleton

@Module
class RealmModule {

    /**
     * Cached so InventoryStore and SubscriberStore share the same w1 instance.
     */
    private var realm: w1? = null
    private val REALM_SCHEMA_VERSION = 7L

    /**
     * Runs at most once; the first provider to run creates the instance and later providers reuse
     * it.
     */
    private fun realmInstance(context: Context): w1 {
        w1.v0(context)
        val builder = h2.a()
        builder.g(REALM_SCHEMA_VERSION)
        builder.c()
        builder.a(true)
        val newRealm = w1.s0(builder.b())
        realm = newRealm

        return newRealm
    }

    @Provides
    @Singleton
    fun provideInventoryStore(context: Context): InventoryStore {
        return InventoryStore(realm ?: realmInstance(context))
    }

    @Provides
    @Singleton
    fun provideSubscriberStore(context: Context): SubscriberStore {
        return SubscriberStore(realm ?: realmInstance(context))
    }
}
