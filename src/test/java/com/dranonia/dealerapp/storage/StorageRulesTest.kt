/*
 * Checks two storage rules: when a Subscriber counts as stale, and how
 * InventoryStore.saveInventoryItem treats the favorite flag of a VIN it already holds.
 */
package com.dranonia.dealerapp.storage

import com.dranonia.dealerapp.storage.inventory.InventoryStore
import com.dranonia.dealerapp.storage.model.InventoryItem
import com.dranonia.dealerapp.storage.model.Subscriber
import io.realm.Realm
import io.realm.RealmConfiguration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class StorageRulesTest {
    /** Subscriber.needsRefreshed: stale only once older than ten minutes. */
    @Test
    fun subscriberNeedsRefreshed() {
        // 9 minutes old is fresh and 11 is stale, so the ten-minute cut-off lies between them.
        fun agedMinutes(m: Long) = Subscriber().apply { lastUpdatedDate = Date(System.currentTimeMillis() - m * 60_000) }.needsRefreshed()
        assertEquals(listOf(false, true), listOf(agedMinutes(9), agedMinutes(11)))
    }

    /** InventoryStore.saveInventoryItem: a VIN saved again keeps its stored favorite flag; a new VIN keeps its own. */
    @Test
    fun favoriteKeeping() {
        Realm.init(RuntimeEnvironment.getApplication())
        // The default configuration; the store works on this one Realm instance.
        val store = InventoryStore(Realm.getInstance(RealmConfiguration.Builder().build()))
        store.saveInventoryItem(InventoryItem("VIN1", "", "", "")).blockingGet()
        // Turns the stored VIN1 favorite on.
        store.toggleFavorite(store.getInventoryItem("VIN1")!!)
        // Saving VIN1 again with its default false still leaves the stored true.
        store.saveInventoryItem(InventoryItem("VIN1", "", "", "")).blockingGet()
        // VIN2 is new, so its own true is saved.
        store.saveInventoryItem(InventoryItem("VIN2", "", "", "", isFavorite = true)).blockingGet()
        assertEquals(listOf(true, true), store.getAllInventory().map { it.isFavorite })
    }
}
