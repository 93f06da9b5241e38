/*
 * Persistable vehicle record keyed by VIN, holding year, make, model, a favorite flag, the date
 * and message of its last run, and a list of Actions. The html text stays in memory only. Helpers
 * build display text and find a cached action by name.
 */
package com.dranonia.dealerapp.storage.model

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.Ignore
import io.realm.annotations.PrimaryKey

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

open class InventoryItem(vin: String,
                         year: String,
                         make: String,
                         model: String,
                         html: String? = null,
                         isFavorite: Boolean = false,
                         lastRunDate: Date = Date(),
                         actions: RealmList<Action>? = null,
                         lastRunMessage: String? = null): RealmObject(), Serializable {
    /**
     * Because vin is the primary key, copyToRealmOrUpdate replaces any stored item that has the
     * same VIN.
     */
    @PrimaryKey
    open var vin: String = vin
    open var year: String = year
    open var make: String = make
    open var model: String = model
    // Kept in memory only, not persisted
    @Ignore
    open var html: String? = html
    open var isFavorite: Boolean = isFavorite
    open var lastRunDate: Date = lastRunDate
    open var actions: RealmList<Action>? = actions
    open var lastRunMessage: String? = lastRunMessage

    @SuppressWarnings("unused")
    constructor(): this("", "", "", "")

    fun yearMakeModel(): String {
        return "$year $make $model"
    }

    fun formatLastRunDate(): String {
        // Renders the weekday and month names, a two-digit day, a bullet and a 12-hour time with
        // AM or PM, always in US English whatever the device locale.
        return SimpleDateFormat("EEEE', 'MMMM' 'dd' \u2022 'h:mma", Locale.US).format(lastRunDate)
    }

    fun cachedGetVhrHtmlAction(): Action? {
        // Returns null both when actions is null and when no action has that name.
        return actions?.firstOrNull { it.name == "view-vhr-english" }
    }
}
