package com.calldorado.util

import com.calldorado.CalldoradoApplication
import com.pelririx.logging.sdk.ALog
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES/CBC encryption of the server exchange. The key is the setting CalldoradoApplication.communicationKey
 * (Base64). A request carries its IV beside the ciphertext; a reply carries it in front of the ciphertext.
 */
object EncryptionUtil {
    private const val TAG = "EncryptionUtil"
    private const val IV_LENGTH = 16

    private fun cipher(mode: Int, iv: ByteArray): Cipher {
        val key = Base64Util.decode(CalldoradoApplication.communicationKey ?: "")
        return Cipher.getInstance("AES/CBC/PKCS5Padding").apply {
            init(mode, SecretKeySpec(key, "AES"), IvParameterSpec(iv))
        }
    }

    @JvmStatic
    fun generateIv(): ByteArray = ByteArray(IV_LENGTH).also { SecureRandom().nextBytes(it) }

    @JvmStatic
    fun encrypt(data: ByteArray, iv: ByteArray): ByteArray = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(data)

    /** A reply: the IV, then the ciphertext. Null when it can't be decrypted. */
    @JvmStatic
    fun decrypt(data: ByteArray): String? {
        if (data.size <= IV_LENGTH) return null
        return decrypt(data.copyOfRange(IV_LENGTH, data.size), data.copyOfRange(0, IV_LENGTH))
    }

    @JvmStatic
    fun decrypt(data: ByteArray, iv: ByteArray): String? = try {
        String(cipher(Cipher.DECRYPT_MODE, iv).doFinal(data), Charsets.UTF_8)
    } catch (e: Exception) {
        ALog.d(TAG, "decrypt failed: ${e.message}")
        null
    }
}
