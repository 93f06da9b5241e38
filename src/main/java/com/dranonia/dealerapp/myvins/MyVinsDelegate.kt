/*
 * Callbacks for driving the My VINs screen: list or empty state, adapter data swaps, refreshes and
 * row deletion, collapsing the fab, plus VhrViewDelegate's calls.
 */
package com.dranonia.dealerapp.myvins

import com.dranonia.dealerapp.framework.ViewModelDelegate
import com.dranonia.dealerapp.storage.model.InventoryItem
import com.dranonia.dealerapp.vhr.VhrViewDelegate

import java.util.AbstractList

interface MyVinsDelegate : ViewModelDelegate, VhrViewDelegate {
    fun displayListOrEmpty(favoritesView: Boolean)
    fun swapAdapterInventory(newVinList: AbstractList<InventoryItem>)
    fun deleteItemAtIndex(position: Int)
    fun collapseFab(immediately: Boolean = false)
    fun refreshAdapter()
}
