/*
 * Copies single settings out of a named preferences file, given by filename, into the default
 * preferences or into SharedPreferencesWrapper, then removes each copied key from that file. Each
 * step first checks that the key is there, so a key already moved is skipped on a later run. For
 * the confirm and days-to-keep values, the old and new entries use the same resource key string.
 */
package com.dranonia.dealerapp.splash

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.dranonia.dealerapp.R
import com.dranonia.dealerapp.storage.SharedPreferencesWrapper
import com.dranonia.dealerapp.storage.inventory.InventoryStore

/*
Moves settings from the old preferences file into the current storage
 */
@Suppress("MemberVisibilityCanBePrivate")
open class MigrationManager constructor (val context: Context, val sharedPreferencesWrapper: SharedPreferencesWrapper, val inventoryStore: InventoryStore) {

    // region Properties

    lateinit var filename: String
    /**
     * Opens the file again on every access, and filename is lateinit, so reading this before
     * filename is assigned throws.
     */
    val oldSettings: SharedPreferences
        get() = context.getSharedPreferences(this.filename, Context.MODE_PRIVATE)

    // endregion

    // region Private functions

    private fun deleteKey(key: String) {
        oldSettings.edit().remove(key).apply()
    }

    private fun getOldConfirmReports(): Boolean {
        return oldSettings.getBoolean(context.resources.getString(R.string.confirm_vins), false)
    }

    private fun getOldDaysToKeep(): String? {
        return oldSettings.getString(context.resources.getString(R.string.days_to_keep), "")
    }

    private fun getOldTermsAccepted(): Boolean {
        return oldSettings.getBoolean("terms_accepted", false)
    }

    private fun migrateConfirmReports() {
        val oldKey = context.resources.getString(R.string.confirm_vins)
        // If the key is absent, nothing is written, so any value already in the default
        // preferences stays as it is.
        if (oldSettingsContainsKey(oldKey)) {
            val newPrefs = PreferenceManager.getDefaultSharedPreferences(context).edit()
            newPrefs.putBoolean(context.resources.getString(R.string.confirm_vins), getOldConfirmReports())
            newPrefs.apply()

            deleteKey(oldKey)
        }
    }

    private fun migrateDaysToKeep() {
        val oldKey = context.resources.getString(R.string.days_to_keep)
        if (oldSettingsContainsKey(oldKey)) {
            val newPrefs = PreferenceManager.getDefaultSharedPreferences(context).edit()
            newPrefs.putString(context.resources.getString(R.string.days_to_keep), getOldDaysToKeep())
            newPrefs.apply()

            deleteKey(oldKey)
        }
    }

    private fun migratePassword() {
        val oldPassword = sharedPreferencesWrapper.unencryptedPassword
        // Blank passwords are left as they are.
        if (oldPassword.isNotBlank()) {
            // The old value is already held in a local, so the KEY_USER_PASSWORD entry is removed
            // first and the value is then stored again through the password property.
            sharedPreferencesWrapper.sharedPreferences().edit().remove(SharedPreferencesWrapper.KEY_USER_PASSWORD).apply()
            sharedPreferencesWrapper.password = oldPassword
        }
    }

    private fun migrateTermsAccepted() {
        val oldKey = "terms_accepted"
        if (oldSettingsContainsKey(oldKey)) {
            // The terms flag goes into SharedPreferencesWrapper, not into the default preferences,
            // under whatever key that wrapper uses.
            sharedPreferencesWrapper.acceptedTerms = getOldTermsAccepted()
            deleteKey(oldKey)
        }
    }

    private fun oldSettingsContainsKey(key: String): Boolean {
        return oldSettings.contains(key)
    }

    // endregion

}
