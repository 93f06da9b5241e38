/*
 * Thin wrapper that exposes the analytics and inventory store and forwards VIN lookup and
 * favourite toggling straight to InventoryStore.
 */
package com.dranonia.dealerapp.vhr

import com.dranonia.dealerapp.Analytics
import com.dranonia.dealerapp.storage.inventory.InventoryStore
import com.dranonia.dealerapp.storage.model.InventoryItem

class VhrViewModel(val analytics: Analytics,
                   val inventoryStore: InventoryStore){

    fun getInventoryItem(vin: String): InventoryItem? {
        return inventoryStore.getInventoryItem(vin)
    }

    fun toggleFavorite(inventoryItem: InventoryItem) {
        inventoryStore.toggleFavorite(inventoryItem)
    }

}
