/*
 * Stores account, session and location-prompt settings for the app as typed properties over the
 * private SharedPreferences file "dealer_prefs". Each getter reads the file on every access and
 * gives a fixed default when a key is missing. Each setter writes through a small helper that
 * commits with apply. Nullable string properties remove their key when set to null. The password
 * is stored encrypted through CryptoWrapper, with a plain-text key used as a fallback. saveUser
 * and user() move a whole User in and out of these properties. The most recently constructed
 * instance is published in the companion's shared field.
 */
package com.dranonia.dealerapp.storage

import android.content.Context
import android.content.SharedPreferences

import com.dranonia.dealerapp.security.CryptoWrapper
import com.dranonia.dealerapp.security.User

import java.util.Date
import java.util.Locale

open class SharedPreferencesWrapper(val context: Context, private val cryptoWrapper: CryptoWrapper) {
    companion object {
        const val FILENAME: String = "dealer_prefs"

        const val KEY_ACCOUNT_TYPE = "account_type"
        const val KEY_ACTING_AS_LOCATION_NAME = "acting_as_location_name"
        const val KEY_DEALER_USER_ID = "dealer_user_id"
        const val KEY_EPI_TOKEN = "epi_token"
        const val KEY_HAS_ACCESS_TO_MULTIPLE_LOCATIONS = "has_access_to_multiple_locations"
        const val KEY_HAS_EVER_ASKED_FOR_LOCATION = "has_ever_asked_for_location"
        const val KEY_HAS_LOCATION_PERMISSIONS = "has_location_permissions"
        const val KEY_LOCATION_NAME = "location_name"
        const val KEY_LOCATION_PERMISSIONS_WERE_IGNORED = "location_permissions_were_ignored"
        const val KEY_ONE_ACCOUNT_ID = "one_account_id"
        const val KEY_PARENT_OWNER_GROUP = "parent_owner_group"
        const val KEY_SUBSCRIBER_IDENTIFIER = "subscriber_identifier"
        const val KEY_TERMS_ACCEPTED = "terms_accepted"
        const val KEY_TERMS_V3_ACCEPTED = "terms_v3_accepted"
        const val KEY_TOKEN_EXPIRATION_DATE = "token_expiration_date"
        const val KEY_USER_ENCRYPTED_PASSWORD = "user_encrypted_password"
        const val KEY_USER_NAME = "user_name"
        const val KEY_USER_PASSWORD = "user_password"

        /**
         * Reading this before any instance has been constructed throws
         * UninitializedPropertyAccessException; each new instance replaces the previous one.
         */
        lateinit var shared: SharedPreferencesWrapper
    }

    /**
     * Each helper opens its own editor and commits with apply, so the in-memory value changes at
     * once and the disk write happens in the background.
     */
    private fun removePreference(key: String) {
        val editor = sharedPreferences().edit()
        editor.remove(key)
        editor.apply()
    }

    private fun saveBooleanPreference(key: String, value: Boolean) {
        val editor = sharedPreferences().edit()
        editor.putBoolean(key, value)
        editor.apply()
    }

    private fun saveIntPreference(key: String, value: Int) {
        val editor = sharedPreferences().edit()
        editor.putInt(key, value)
        editor.apply()
    }

    private fun saveLongPreference(key: String, value: Long) {
        val editor = sharedPreferences().edit()
        editor.putLong(key, value)
        editor.apply()
    }

    private fun saveStringPreference(key: String, value: String) {
        val editor = sharedPreferences().edit()
        editor.putString(key, value)
        editor.apply()
    }

    /**
     * Boolean flags read as false until they are first set.
     */
    open var acceptedTerms: Boolean
        get() = sharedPreferences().getBoolean(KEY_TERMS_ACCEPTED, false)
        set(value: Boolean) = saveBooleanPreference(KEY_TERMS_ACCEPTED, value)

    open var acceptedV3Terms: Boolean
        get() = sharedPreferences().getBoolean(KEY_TERMS_V3_ACCEPTED, false)
        set(value: Boolean) = saveBooleanPreference(KEY_TERMS_V3_ACCEPTED, value)

    open var hasMultipleLocations: Boolean
        get() = sharedPreferences().getBoolean(KEY_HAS_ACCESS_TO_MULTIPLE_LOCATIONS, false)
        set(value: Boolean) = saveBooleanPreference(KEY_HAS_ACCESS_TO_MULTIPLE_LOCATIONS, value)

    open var hasEverAskedForLocation: Boolean
        get() = sharedPreferences().getBoolean(KEY_HAS_EVER_ASKED_FOR_LOCATION, false)
        set(value: Boolean) = saveBooleanPreference(KEY_HAS_EVER_ASKED_FOR_LOCATION, value)

    open var hasLocationPermissions: Boolean
        get() = sharedPreferences().getBoolean(KEY_HAS_LOCATION_PERMISSIONS, false)
        set(value: Boolean) = saveBooleanPreference(KEY_HAS_LOCATION_PERMISSIONS, value)

    open var locationPermissionsWereIgnored: Boolean
        get() = sharedPreferences().getBoolean(KEY_LOCATION_PERMISSIONS_WERE_IGNORED, false)
        set(value: Boolean) = saveBooleanPreference(KEY_LOCATION_PERMISSIONS_WERE_IGNORED, value)

    /**
     * Setting null removes the key instead of storing a value, so the getter goes back to
     * returning null.
     */
    open var accountType: String?
        get() = sharedPreferences().getString(KEY_ACCOUNT_TYPE, null)
        set(value: String?) {
            when (value) {
                null -> removePreference(KEY_ACCOUNT_TYPE)
                else -> saveStringPreference(KEY_ACCOUNT_TYPE, value)
            }
        }

    /**
     * Reads 0 when no id has been saved; clearUser also writes 0 here.
     */
    open var dealerUserId: Int
        get() = sharedPreferences().getInt(KEY_DEALER_USER_ID, 0)
        set(value: Int) = saveIntPreference(KEY_DEALER_USER_ID, value)

    open var epiToken: String
        get() = sharedPreferences().getString(KEY_EPI_TOKEN, "") ?: ""
        set(value: String) = saveStringPreference(KEY_EPI_TOKEN, value)

    open var locationName: String?
        get() = sharedPreferences().getString(KEY_LOCATION_NAME, null)
        set(value: String?) {
            when (value) {
                null -> removePreference(KEY_LOCATION_NAME)
                else -> saveStringPreference(KEY_LOCATION_NAME, value)
            }
        }

    open var oneAccountId: Int
        get() = sharedPreferences().getInt(KEY_ONE_ACCOUNT_ID, 0)
        set(value: Int) = saveIntPreference(KEY_ONE_ACCOUNT_ID, value)

    open var parentOwnerGroup: String?
        get() = sharedPreferences().getString(KEY_PARENT_OWNER_GROUP, null)
        set(value: String?) {
            when (value) {
                null -> removePreference(KEY_PARENT_OWNER_GROUP)
                else -> saveStringPreference(KEY_PARENT_OWNER_GROUP, value)
            }
        }

    open var actingAsLocationName: String?
        get() = sharedPreferences().getString(KEY_ACTING_AS_LOCATION_NAME, null)
        set(value: String?) {
            when (value) {
                null -> removePreference(KEY_ACTING_AS_LOCATION_NAME)
                else -> saveStringPreference(KEY_ACTING_AS_LOCATION_NAME, value)
            }
        }

    /**
     * The getter tries the plain key first and only decrypts the encrypted key when the plain
     * value is blank. Any Throwable, such as a failed decrypt, falls back to the plain key, which
     * may be "". For example, if only an encrypted value is stored, it is decrypted; if a plain
     * value was saved because encryption failed, that value is returned without any decrypt.
     */
    open var password: String
        get() {
            var password = ""
            try {
                password = sharedPreferences().getString(KEY_USER_PASSWORD, "") ?: ""
                if (password.isBlank()) {
                    val encryptedPassword = sharedPreferences().getString(KEY_USER_ENCRYPTED_PASSWORD, "") ?: ""
                    password = cryptoWrapper.decrypt(encryptedPassword)
                }
            } catch (e: Throwable) {
                password = sharedPreferences().getString(KEY_USER_PASSWORD, "") ?: ""
            }

            return password
        }
        set(password: String) {
            // A blank password skips encrypt and stores "" as the encrypted value. On success the
            // plain key is removed. If encrypt throws, the password is kept under the plain key
            // instead. The encrypted key is written in every case, with "" after a failure.
            var encryptedPassword = ""
            try {
                if (password.isNotBlank()) {
                    encryptedPassword = cryptoWrapper.encrypt(password)
                }
                removePreference(KEY_USER_PASSWORD)
            } catch (e: Throwable) {
                saveStringPreference(KEY_USER_PASSWORD, password)
            }
            saveStringPreference(KEY_USER_ENCRYPTED_PASSWORD, encryptedPassword)
        }

    open var subscriberId: String
        get() = sharedPreferences().getString(KEY_SUBSCRIBER_IDENTIFIER, "") ?: ""
        set(value: String) = saveStringPreference(KEY_SUBSCRIBER_IDENTIFIER, value)

    /**
     * A missing value reads as Date(0), the Unix epoch.
     */
    open var tokenExpirationDate: Date
        get() = Date(sharedPreferences().getLong(KEY_TOKEN_EXPIRATION_DATE, 0))
        set(value: Date) = saveLongPreference(KEY_TOKEN_EXPIRATION_DATE, value.time)

    open var username: String
        get() = sharedPreferences().getString(KEY_USER_NAME, "") ?: ""
        set(value: String) = saveStringPreference(KEY_USER_NAME, value)

    /**
     * A null accountType compares as null, so the result is false.
     */
    fun accountTypeIsDealer(): Boolean {
        return accountType?.lowercase(Locale.getDefault()) == "dealer"
    }

    /**
     * Setting password to "" goes through the setter, which removes the plain key and stores an
     * empty encrypted value. The expiration is set to the current time. accountType, locationName
     * and the location and terms flags are not changed.
     */
    fun clearUser() {
        username = ""
        password = ""
        epiToken = ""
        tokenExpirationDate = Date()
        subscriberId = ""
        oneAccountId = 0
        dealerUserId = 0
        parentOwnerGroup = null
        actingAsLocationName = null
    }

    /**
     * parentOwnerGroup and actingAsLocationName are not written here.
     */
    open fun saveUser(user: User) {
        username = user.username
        password = user.password
        epiToken = user.epiToken
        tokenExpirationDate = user.tokenExpirationDate
        subscriberId = user.subscriberId
        oneAccountId = user.oneAccountId
        dealerUserId = user.dealerUserId
        accountType = user.accountType
    }

    /**
     * Every accessor reads through this method, so a subclass can override it to supply another
     * SharedPreferences.
     */
    open fun sharedPreferences(): SharedPreferences {
        return context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE)
    }

    /**
     * A null accountType is passed to User as "".
     */
    fun user(): User {
        return User(
            username,
            password,
            epiToken,
            tokenExpirationDate,
            subscriberId,
            oneAccountId,
            dealerUserId,
            accountType = accountType.orEmpty(),
        )
    }

    init {
        // Register this instance as the shared one
        shared = this
    }

    var unencryptedPassword: String = ""
}
