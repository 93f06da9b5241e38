/*
 * Shows inventory items as RecyclerView rows, each with a favorite toggle, year/make/model, VIN
 * and last run date. Row taps and the favorite button forward to the view model; remove asks the
 * view model to delete an item and animates its row out, while swap replaces the whole list and
 * redraws every row.
 */
package com.dranonia.dealerapp.myvins

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dranonia.dealerapp.R
import com.dranonia.dealerapp.storage.model.InventoryItem

import kotlinx.android.synthetic.main.vin_row.view.*

import java.util.AbstractList

class MyVinsAdapter(
    var vinList: AbstractList<InventoryItem>,
    val viewModel: MyVinsViewModel) :
    RecyclerView.Adapter<MyVinsAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return vinList.size
    }

    /**
     * Reads the item at position before asking the view model to delete it, and returns what the
     * view model returns rather than that item.
     */
    fun remove(position: Int): InventoryItem {
        val item = vinList[position]
        val removedItem = viewModel.deleteInventoryItem(item)
        notifyItemRemoved(position)
        return removedItem
    }

    fun swap(newVinList: AbstractList<InventoryItem>) {
        vinList = newVinList
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindViews(vinList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyVinsAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.vin_row, parent, false)
        return ViewHolder(view, viewModel)
    }

    class ViewHolder(val view: View, val viewModel: MyVinsViewModel?) : RecyclerView.ViewHolder(view) {

        /**
         * Listeners are set again on each bind, so a recycled row acts on the item bound to it
         * last.
         */
        fun bindViews(inventoryItem: InventoryItem) {
            itemView.favoriteVin.isSelected = inventoryItem.isFavorite

            itemView.favoriteVin.setOnClickListener { viewModel?.toggleFavorite(inventoryItem) }

            itemView.yearMakeModel.text = inventoryItem.yearMakeModel()
            itemView.vin.text = inventoryItem.vin
            itemView.lastRunDate.text = inventoryItem.formatLastRunDate()
            itemView.vinRow.setOnClickListener {
                viewModel?.displayVhr(inventoryItem)
            }
        }
    }
}
