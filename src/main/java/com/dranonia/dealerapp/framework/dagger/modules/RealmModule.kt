/*
 * Opens one Realm lazily and hands it to both stores. Whichever provider runs first opens it and
 * stores it in realm, and the other provider reuses it.
 */
package com.dranonia.dealerapp.framework.dagger.modules

import android.content.Context

import com.dranonia.dealerapp.storage.SubscriberStore
import com.dranonia.dealerapp.storage.inventory.InventoryStore

import dagger.Module
import dagger.Provides
import io.realm.Realm
import io.realm.RealmConfiguration
import javax.inject.Singleton

@Module
class RealmModule {

    /**
     * Cached so InventoryStore and SubscriberStore share the same Realm instance.
     */
    private var realm: Realm? = null
    private val REALM_SCHEMA_VERSION = 7L

    private fun realmInstance(context: Context): Realm {
        Realm.init(context)
        val builder = RealmConfiguration.Builder()
        builder.schemaVersion(REALM_SCHEMA_VERSION)
        // When the stored schema does not match this version and the model, Realm deletes the file
        // and its data instead of running a migration.
        builder.deleteRealmIfMigrationNeeded()
        // Lets the stores write on the main thread, which Realm otherwise rejects.
        builder.allowWritesOnUiThread(true)
        val newRealm = Realm.getInstance(builder.build())
        realm = newRealm

        return newRealm
    }

    @Provides
    @Singleton
    fun provideInventoryStore(context: Context): InventoryStore {
        // Both providers are singletons, so each runs at most once, and only the first one calls
        // realmInstance.
        return InventoryStore(realm ?: realmInstance(context))
    }

    @Provides
    @Singleton
    fun provideSubscriberStore(context: Context): SubscriberStore {
        return SubscriberStore(realm ?: realmInstance(context))
    }
}
