package com.dranonia.dealerapp.settings

import android.content.Context
import android.preference.PreferenceManager
import com.dranonia.dealerapp.R
import java.util.Calendar
import java.util.Date

/*
Reads settings values from the default SharedPreferences by their resource keys,
converting the stored strings to Ints or Dates where needed
 */
open class SettingsWrapper(val context: Context) {

    // region Private functions

    private fun getBoolean(context: Context, resourceId: Int, defaultValue: Boolean): Boolean {
        // Preference keys come from string resources, so the same resource id names a key here and
        // in the settings screen.
        val key = context.resources.getString(resourceId)
        val settings = PreferenceManager.getDefaultSharedPreferences(context)
        return settings.getBoolean(key, defaultValue)
    }

    private fun getString(context: Context, resourceId: Int, defaultValue: String): String {
        val key = context.resources.getString(resourceId)
        val settings = PreferenceManager.getDefaultSharedPreferences(context)
        // A stored null comes back as an empty string, never null.
        return settings.getString(key, defaultValue) ?: ""
    }

    // endregion

    // region Public functions

    open fun defaultViewIndex(): Int {
        // Throws NumberFormatException if the stored value is not an integer.
        return getString(context, R.string.default_view, "0").toInt()
    }

    open fun deleteInventoryOlderThanDate(): Date {
        // Example: "7" gives the current time minus seven days. A non-numeric value throws
        // NumberFormatException.
        val daysToKeep = getString(context, R.string.days_to_keep, "7").toInt()
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DAY_OF_MONTH, -daysToKeep)
        return calendar.time
    }

    open fun shouldConfirmVin(): Boolean {
        return getBoolean(context, R.string.confirm_vins, false)
    }

    // endregion

}
