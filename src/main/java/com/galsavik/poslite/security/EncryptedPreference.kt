/*
 * Stores string, int, long and boolean preferences as strings, encrypted either by the platform
 * library or by hand depending on the Android version. The constructor builds three AES ciphers
 * from the SHA-256 hash of the secure key and then picks the backing store. On Marshmallow and
 * later it uses EncryptedSharedPreferences and passes keys and values through unchanged. Below
 * that it uses plain SharedPreferences, encrypting keys with keyWriter and values with writer and
 * Base64-encoding both. Every typed getter reads through extractValueFromKey and treats an empty
 * result as absent.
 */
package com.galsavik.poslite.security

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.util.Base64
import app.log.Timber
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.GeneralSecurityException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class EncryptedPreference @Throws(SecurePreferencesException::class) constructor(context : Context , preferenceName : String , secureKey : String){
    private val writer: Cipher
    private val reader: Cipher
    private val keyWriter: Cipher
    private val preferences: SharedPreferences
    /**
     * Set by initSharedPref and read through isAboveM by encrypt, decrypt and toKey, so it must be
     * set before any value is stored or read.
     */
    private var isBelowMarshmellow :Boolean = false
    class SecurePreferencesException(e: Throwable) : RuntimeException(e)

    fun getIv(): IvParameterSpec {
        /**
         * For AES the blockSize is 16, so the IV is the first 16 bytes of the fixed string, which
         * must be at least that long or arraycopy throws; every call yields the same IV.
         */
        val ivBytes = ByteArray(writer.blockSize)
        System.arraycopy(
            "abdldsjwodesjiftdslfjd".toByteArray(Charsets.UTF_8), 0, ivBytes, 0, writer.blockSize
        )
        return IvParameterSpec(ivBytes)
    }

    @Throws(UnsupportedEncodingException::class, NoSuchAlgorithmException::class)
    fun getSecretKey(key: String): SecretKeySpec {
        val bytes: ByteArray = createKeyBytes(key)
        return SecretKeySpec(bytes, "AES")
    }


    /**
     * Create 256 bit secret key from string
     */
    @Throws(UnsupportedEncodingException::class, NoSuchAlgorithmException::class)
    private fun createKeyBytes(key: String): ByteArray {
        val keyer = MessageDigest.getInstance(SECRET_KEY_HASH_TRANSFORMATION)
        keyer.reset()
        // SHA-256 always yields 32 bytes, so any key string becomes an AES-256 key.
        return keyer.digest(key.toByteArray(Charset.forName(CHARSET)))
    }

    /**
     * Associate the given values and initialization vectors with
     * the [Cipher] objects
     */
    @Throws(
        UnsupportedEncodingException::class,
        NoSuchAlgorithmException::class,
        InvalidKeyException::class,
        InvalidAlgorithmParameterException::class
    )
    fun initCiphers(secureKey: String) {
        val ivSpec = getIv()
        val secretKey = getSecretKey(secureKey)
        writer.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec)
        reader.init(Cipher.DECRYPT_MODE, secretKey, ivSpec)
        // keyWriter uses ECB with no IV, so encrypting the same key name always produces the same
        // stored key, which is what lets toKey find an entry again.
        keyWriter.init(Cipher.ENCRYPT_MODE, secretKey)
    }

    @Throws(IOException::class, GeneralSecurityException::class)
    private fun initSharedPref(context: Context, prefName: String): SharedPreferences {
        val sharedPref: SharedPreferences
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val masterKeys = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)
            // EncryptedSharedPreferences encrypts key names and values itself, which is why the
            // manual ciphers are bypassed on this branch.
            isBelowMarshmellow = false
            sharedPref = EncryptedSharedPreferences.create(
                prefName,
                masterKeys,
                context,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )
        } else {
            isBelowMarshmellow = true
            sharedPref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE)
        }
        return sharedPref
    }

    private fun isAboveM(): Boolean {
       return !isBelowMarshmellow
    }

    @Throws(SecurePreferencesException::class)
    private fun encrypt(value: String, writer: Cipher): String {
        return if (isAboveM()) value
        else {
            val secureValue: ByteArray
            try {
                secureValue = convert(writer, value.toByteArray(Charset.forName(CHARSET)))
            } catch (e: UnsupportedEncodingException) {
                Timber.logDebugThrowable(e)
                throw SecurePreferencesException(e)
            }
            Base64.encodeToString(secureValue, Base64.NO_WRAP)
        }
    }

    @Throws(SecurePreferencesException::class)
    private fun convert(cipher: Cipher, bs: ByteArray): ByteArray {
        return try {
            // doFinal resets the cipher to its initialized state, which lets the shared writer,
            // reader and keyWriter be reused for every value.
            cipher.doFinal(bs)
        } catch (e: Exception) {
            throw SecurePreferencesException(e)
        }
    }

    private fun decrypt(securedEncodedValue: String?, default: String = ""): String {
        // Null and empty stored values return the default without decryption; this is also how a
        // value saved as an empty string reads back.
        if (securedEncodedValue==null || securedEncodedValue.isEmpty())
            return default
        return if (isAboveM()) securedEncodedValue
        else {
            val securedEncodedValueBytes = Base64.decode(securedEncodedValue, Base64.NO_WRAP)
            val securedValue = convert(reader, securedEncodedValueBytes)
            val value: String
            try {
                value = String(securedValue, Charset.forName(CHARSET))
            } catch (e: UnsupportedEncodingException) {
                Timber.logDebugThrowable(e)
                throw SecurePreferencesException(e)
            }
            value
        }
    }

    private fun extractValueFromKey(key : String) : String{
        // Any failure, such as bad Base64 or a decryption error, is swallowed and reported as "",
        // so the getters return their default instead of throwing.
        return try {
            val secureKey = toKey(key)
            val secureValueEncoded = preferences.getString(secureKey, "")
            decrypt(secureValueEncoded, "")
        }catch (e: Exception){
            ""
        }
    }

    private fun toKey(key: String): String {
        return if (isAboveM()) key else encrypt(key, keyWriter)
    }

    @Throws(SecurePreferencesException::class)
    private fun putValue(key: String?, value: String) {
        // The value is encrypted here, while the key arrives already converted by toKey in the
        // public put methods.
        val value = encrypt(value, writer)
        Timber.logVerbose("Key = $key")
        preferences.edit().putString(key, value).apply()
    }

    @Throws(SecurePreferencesException::class)
    fun getLong(key :String , default: Long) : Long {
        val value = extractValueFromKey(key)
        // toLong throws NumberFormatException if the stored text is not a number, for example
        // after putString("k", "abc") followed by getLong("k", 0).
        return if (value.isNotEmpty()) value.toLong() else default
    }

    @Throws(SecurePreferencesException::class)
    fun getInt(key :String , default: Int) : Int {
        val value = extractValueFromKey(key)
        return if (value.isNotEmpty()) value.toInt() else default
    }

    @Throws(SecurePreferencesException::class)
    fun getString(key: String, value: String?): String? {
        val storedValue = extractValueFromKey(key)
        return if (storedValue.isNotEmpty()) storedValue else value
    }

    @Throws(SecurePreferencesException::class)
    fun getBoolean(key  :String , default : Boolean) : Boolean {
        val value = extractValueFromKey(key)
        // toBoolean yields true only for "true" in any case; any other non-empty text gives false,
        // not the default.
        return if (value.isNotEmpty()) value.toBoolean() else default
    }

    fun putBoolean(key: String , value: Boolean){
        val secureKey = toKey(key)
        putValue(secureKey, value.toString())
    }

    fun putInt(key: String , value: Int){
        val secureKey = toKey(key)
        putValue(secureKey, value.toString())
    }

    fun putLong(key: String , value: Long){
        val secureKey = toKey(key)
        putValue(secureKey, value.toString())
    }

    fun putString(key: String, value: String?){
        val secureKey = toKey(key)
        // Null is stored as "", so a later getString("k", "d") returns "d" rather than null.
        putValue(secureKey, value ?: "")
    }

    fun clear() {
        preferences.edit().clear().apply()
    }

    /**
     * initCiphers runs before initSharedPref, and every failure, checked or not, surfaces as
     * SecurePreferencesException.
     */
    init{
        try{
            writer = Cipher.getInstance(TRANSFORMATION)
            reader = Cipher.getInstance(TRANSFORMATION)
            keyWriter = Cipher.getInstance(KEY_TRANSFORMATION)
            initCiphers(secureKey)
            preferences = initSharedPref(context, preferenceName)
        }catch (e: GeneralSecurityException){
            throw SecurePreferencesException(e)
        }catch (uee: UnsupportedEncodingException){
            throw SecurePreferencesException(uee)
        }catch (e : Exception){
            throw SecurePreferencesException(e)
        }
    }

    companion object {
        private var instance: EncryptedPreference? = null
        private const val TRANSFORMATION = "AES/CBC/PKCS5Padding"
        private const val KEY_TRANSFORMATION = "AES/ECB/PKCS5Padding"
        private const val SECRET_KEY_HASH_TRANSFORMATION = "SHA-256"
        private const val CHARSET = "UTF-8"

        /**
         * Only the first call builds the instance, so its prefName is used for all later callers,
         * whatever name they pass.
         */
        fun getInstance(contxt: Context, prefName: String) : EncryptedPreference {
            if (null == instance) {
                instance = EncryptedPreference(contxt, prefName, "SECURE_KEY_PLACEHOLDER")
            }
        return instance as EncryptedPreference
        }

    }


}
