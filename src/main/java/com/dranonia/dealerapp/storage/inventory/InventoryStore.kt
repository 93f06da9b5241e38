/*
 * Keeps InventoryItem records in one Realm: it lists them newest run first, looks them up by VIN,
 * saves them, flips their favorite flag and deletes them singly, by favorite flag, by age or all
 * at once. Saving runs in a Single, keeps a stored record's favorite flag and stamps a fresh run
 * date. Saving, toggling a favorite and pruning by date also push a value to
 * inventoryUpdateSubject; the other writes do not. Each write uses executeTransaction on the held
 * Realm, so calls belong on that Realm's thread.
 */
package com.dranonia.dealerapp.storage.inventory

import com.dranonia.dealerapp.storage.model.InventoryItem

import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject

import io.realm.Realm
import io.realm.Sort

import java.util.AbstractList
import java.util.Date

open class InventoryStore(val realm: Realm) {
    /**
     * Each change pushes either the affected VIN or, after pruning by date, an empty string; new
     * subscribers get the latest value straight away.
     */
    val inventoryUpdateSubject = BehaviorSubject.create<String>()

    /**
     * Returns live Realm results typed as AbstractList, ordered so the most recent lastRunDate
     * comes first.
     */
    open fun getAllInventory(): AbstractList<InventoryItem> = realm.where(InventoryItem::class.java).sort("lastRunDate", Sort.DESCENDING).findAll()

    @SuppressWarnings("unused")
    open fun getFavoriteInventory(): AbstractList<InventoryItem> {
        return realm.where(InventoryItem::class.java).equalTo("isFavorite", true).sort("lastRunDate", Sort.DESCENDING).findAll()
    }

    open fun getInventoryItem(vin: String): InventoryItem? {
        return realm.where(InventoryItem::class.java).equalTo("vin", vin).findFirst()
    }

    @SuppressWarnings("SameReturnValue")
    private fun updatedIsFavorite(inventoryItem: InventoryItem): Boolean {
        // A stored record with the same VIN wins: if the stored item is a favorite and the
        // incoming one is not, the result is still true; with no stored item the incoming flag
        // stands.
        val existingItem = getInventoryItem(inventoryItem.vin)
        existingItem?.isFavorite?.let {
            return it
        }
        return inventoryItem.isFavorite
    }

    open fun saveInventoryItem(inventoryItem: InventoryItem): Single<InventoryItem> {
        return Single.create { emitter ->
            try {
                realm.executeTransaction {
                    with(inventoryItem) {
                        // This must run before copyToRealmOrUpdate, because that call overwrites
                        // the stored row the flag is read from.
                        isFavorite = updatedIsFavorite(inventoryItem)
                        lastRunDate = Date()

                        it.copyToRealmOrUpdate(inventoryItem)
                    }
                }

                // Subscribers hear of the save only after the transaction commits, and they
                // receive the object passed in rather than the managed copy.
                inventoryUpdateSubject.onNext(inventoryItem.vin)
                emitter.onSuccess(inventoryItem)
            } catch (t: Throwable) {
                // The error sent downstream is the throwable's cause when it has one, otherwise
                // the throwable itself.
                emitter.onError(t.cause ?: t)
            }
        }
    }

    open fun saveLastRunMessage(inventoryItem: InventoryItem, message: String?) {
        realm.executeTransaction {
            inventoryItem.lastRunMessage = message
        }
    }

    open fun deleteFavoriteInventory() {
        realm.executeTransaction {
            it.where(InventoryItem::class.java).equalTo("isFavorite", true).findAll()?.deleteAllFromRealm()
        }
    }

    open fun deleteInventoryOlderThanDate(date: Date) {
        realm.executeTransaction {
            it.where(InventoryItem::class.java).lessThan("lastRunDate", date).findAll().deleteAllFromRealm()
            // This is emitted inside the transaction block, before the commit.
            inventoryUpdateSubject.onNext("")
        }
    }

    open fun deleteAllInventory() {
        realm.executeTransaction {
            it.where(InventoryItem::class.java).findAll().deleteAllFromRealm()
        }
    }

    open fun deleteInventoryItem(inventoryItem: InventoryItem): InventoryItem {
        // The copy is taken first because a managed object can't be read once deleteFromRealm has
        // run.
        val unmanagedCopy = realm.copyFromRealm(inventoryItem)
        realm.executeTransaction {
            // Fields go first, then actions, then the item, since deleting a parent leaves its
            // child rows in the Realm with nothing pointing to them.
            inventoryItem.actions?.filter { it.fields != null }?.forEach { it.fields!!.deleteAllFromRealm() }
            inventoryItem.actions?.deleteAllFromRealm()
            inventoryItem.deleteFromRealm()
        }
        return unmanagedCopy
    }

    open fun toggleFavorite(inventoryItem: InventoryItem) {
        realm.executeTransaction {
            inventoryItem.isFavorite = !inventoryItem.isFavorite
            inventoryUpdateSubject.onNext(inventoryItem.vin)
        }
    }
}
