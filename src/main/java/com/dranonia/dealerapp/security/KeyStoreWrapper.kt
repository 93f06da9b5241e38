/*
 * Manages one RSA key pair under a fixed alias in the Android Keystore, creating it on demand and
 * replacing it when it cannot be read. The init block loads the keystore once and only logs a
 * failure. generateKeyPair builds a generator spec suited to the running API level and does
 * nothing when the alias already exists, which is why regenerateKeyPair deletes the entry first.
 * privateKeyEntry regenerates and retries once when the stored key is unrecoverable.
 */
package com.dranonia.dealerapp.security

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.security.KeyPairGeneratorSpec
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import com.dranonia.dealerapp.Analytics
import java.math.BigInteger
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.UnrecoverableKeyException
import java.security.spec.AlgorithmParameterSpec
import java.util.Calendar
import javax.security.auth.x500.X500Principal

class KeyStoreWrapper(val context: Context, val analytics: Analytics) {
    private lateinit var keyStore: KeyStore

    companion object {
        const val KEYSTORE_PROVIDER_ANDROID_KEYSTORE = "AndroidKeyStore"
        const val KEY_ALIAS = "DealerApp"
    }

    init {
        try {
            keyStore = KeyStore.getInstance(KEYSTORE_PROVIDER_ANDROID_KEYSTORE)
            keyStore.load(null, null)
        } catch (throwable: Exception) {
            analytics.logSystemEvent(throwable, "keyStore.load")
        }
    }

    private fun generateAlgorithmSpec(alias: String) =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                generateAlgorithmSpecMarshmallowAndHigher(alias)
            } else {
                generateAlgorithmSpecBeforeMarshmallow(alias)
            }

    /**
     * Before API 23 the certificate is self-signed, valid from now until one year ahead, with
     * serial number one.
     */
    private fun generateAlgorithmSpecBeforeMarshmallow(alias: String): AlgorithmParameterSpec = //NOSONAR

            Calendar.getInstance().let { startCalendar ->
                Calendar.getInstance().let { endCalendar ->
                    endCalendar.add(Calendar.YEAR, 1)

                    KeyPairGeneratorSpec.Builder(context)
                            .setAlias(alias)
                            .setSubject(X500Principal("CN=Dealer, O=DRANONIA"))
                            .setSerialNumber(BigInteger.ONE)
                            .setStartDate(startCalendar.time)
                            .setEndDate(endCalendar.time)
                            .build()
                }
            }

    /**
     * From API 23 on, the 2048-bit key is limited to encryption and decryption with ECB and PKCS#1
     * padding, matching the transformation CryptoWrapper requests; a different mode or padding
     * would be rejected for this key.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private fun generateAlgorithmSpecMarshmallowAndHigher(alias: String): AlgorithmParameterSpec = //NOSONAR
            KeyGenParameterSpec.Builder(
                    alias,
                    KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                    .setKeySize(2048)
                    .setBlockModes(KeyProperties.BLOCK_MODE_ECB)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                    .setRandomizedEncryptionRequired(true)
                    .build()

    private fun initializeKeyPairGenerator(): KeyPairGenerator =
            KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA,
                    KEYSTORE_PROVIDER_ANDROID_KEYSTORE).apply {
                initialize(generateAlgorithmSpec(KEY_ALIAS))
            }

    private fun isKeyInStore(): Boolean {
        return keyStore.containsAlias(KEY_ALIAS)
    }

    private fun tryToGetPrivateKeyEntry(): KeyStore.PrivateKeyEntry? {
        try {
            // Returns null when the alias is missing or holds an entry of another kind; exceptions
            // are logged and rethrown so privateKeyEntry can react to UnrecoverableKeyException.
            return keyStore.getEntry(KEY_ALIAS, null) as? KeyStore.PrivateKeyEntry
        } catch (throwable: Exception) {
            analytics.logSystemEvent(throwable, "keyStoreWrapper.tryToGetPrivateKeyEntry")
            throw throwable
        }
    }

    @Suppress("TooGenericExceptionCaught")
    fun generateKeyPair() {
        // An existing pair is kept, so a new one is created only on first use or after
        // regenerateKeyPair deleted the old entry.
        if (isKeyInStore()) return

        try {
            initializeKeyPairGenerator().generateKeyPair()
        } catch (throwable: Exception) {
            // Generation failures are only logged, leaving no entry, so privateKeyEntry then
            // returns null.
            analytics.logSystemEvent(throwable, "keyStore.generateKeyPair")
        }
    }

    @Suppress("TooGenericExceptionCaught")
    fun privateKeyEntry(): KeyStore.PrivateKeyEntry? {
        return try {
            tryToGetPrivateKeyEntry()
        } catch (e: UnrecoverableKeyException) {
            regenerateKeyPair()
            // This second attempt is not wrapped, so another failure propagates to the caller.
            tryToGetPrivateKeyEntry()
        }
    }

    fun regenerateKeyPair() {
        if (isKeyInStore()) {
            keyStore.deleteEntry(KEY_ALIAS)
        }

        generateKeyPair()
    }
}
