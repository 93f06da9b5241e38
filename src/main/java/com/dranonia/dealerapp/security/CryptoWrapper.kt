/*
 * Encrypts strings with the public key of the stored key pair and decrypts them with its private
 * key, carrying ciphertext as Base64 text. Both directions share one cipher setup and one failure
 * path.
 */
package com.dranonia.dealerapp.security

import android.util.Base64
import com.dranonia.dealerapp.framework.exceptions.CipherException
import java.security.Key
import javax.crypto.Cipher

open class CryptoWrapper(val keyStoreWrapper: KeyStoreWrapper) {
    private fun cipher(mode: Int, key: Key): Cipher {
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(mode, key)
        return cipher
    }

    private fun getOutputByteArray(cipher: Cipher, inputByteArray: ByteArray): ByteArray {
        try {
            return cipher.doFinal(inputByteArray)
        } catch (throwable: Throwable) {
            // Any failure replaces the key pair before rethrowing, so values encrypted with the
            // old key can no longer be decrypted.
            keyStoreWrapper.regenerateKeyPair()
            throw CipherException(throwable)
        }

    }

    open fun decrypt(input: String): String {
        if (input.isBlank()) return ""
        // With no key entry the input comes back unchanged, so callers may get plaintext from
        // either method.
        val key = keyStoreWrapper.privateKeyEntry()?.privateKey ?: return input
        val decryptCipher = cipher(Cipher.DECRYPT_MODE, key)
        val decryptedBytes = getOutputByteArray(decryptCipher, Base64.decode(input, Base64.DEFAULT))
        return String(decryptedBytes, 0, decryptedBytes.size)
    }

    open fun encrypt(input: String): String {
        if (input.isBlank()) return ""
        val key = keyStoreWrapper.privateKeyEntry()?.certificate?.publicKey ?: return input
        val encryptCipher = cipher(Cipher.ENCRYPT_MODE, key)
        val encryptedBytes = getOutputByteArray(encryptCipher, input.toByteArray())
        return Base64.encodeToString(encryptedBytes, Base64.DEFAULT)
    }
}
