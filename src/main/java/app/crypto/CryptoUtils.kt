/*
 * Wraps AES in CBC mode with PKCS5 padding for raw bytes, Base64 strings and JSON payloads.
 * encryptAes and decryptAes build a fresh Cipher on every call and turn any exception into a null
 * result; every other method goes through them. The JSON and string helpers cut their keys and IVs
 * from hint strings as fixed 16-character windows, which is the size AES-128 and the CBC IV need.
 * Decrypt helpers return null on any failure, except decryptWithDefaultKey, which returns an empty
 * JSONObject.
 */
package app.crypto

import android.text.TextUtils
import android.util.Base64
import app.log.ExceptionLogger
import java.io.IOException
import java.io.StringWriter
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.json.JSONObject
import org.json.simple.JSONValue
import timber.log.Timber

object CryptoUtils {

    @JvmStatic
    fun encryptAes(plaintext: ByteArray, key: ByteArray, iv: ByteArray): ByteArray? {
        try {
            val sks = SecretKeySpec(key, "AES")
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(Cipher.ENCRYPT_MODE, sks, IvParameterSpec(iv))
            return cipher.doFinal(plaintext)
        } catch (e: Exception) {
            if (!TextUtils.isEmpty("a") && !TextUtils.isEmpty(e.message)) {
                ExceptionLogger.log("a", e, "a", "tag", e, "exception")
            }
        }
        return null
    }

    @JvmStatic
    fun decryptAes(ciphertext: ByteArray, key: ByteArray, iv: ByteArray): ByteArray? {
        try {
            val sks = SecretKeySpec(key, "AES")
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(Cipher.DECRYPT_MODE, sks, IvParameterSpec(iv))
            return cipher.doFinal(ciphertext)
        } catch (e: Exception) {
            if (!TextUtils.isEmpty("a") && !TextUtils.isEmpty(e.message)) {
                e.message
            }
        }
        return null
    }

    @JvmStatic
    fun decryptBytesJson(encrypted: ByteArray, keyHint: String, ivHint: String, legacyMode: Boolean): JSONObject? {
        var returnObject: JSONObject?
        try {
            val key = extractKey(keyHint).toByteArray(Charsets.UTF_8)
            // legacyMode picks chars 4 to 19 of ivHint, otherwise chars 8 to 23; both windows are
            // 16 chars, so ivHint needs at least 20 or 24 chars.
            val iv = if (legacyMode) {
                ivHint.substring(4, 20).toByteArray(Charsets.UTF_8)
            } else {
                ivHint.substring(8, 24).toByteArray(Charsets.UTF_8)
            }
            val result = decryptAes(encrypted, key, iv)
            if (result != null) {
                val decrypted = String(result, Charsets.UTF_8)
                returnObject = JSONObject(decrypted)
                return returnObject
            }
        } catch (e: Exception) {
            Timber.d(e)
        }
        return null
    }

    @JvmStatic
    fun decryptBase64Json(encodedEncrypted: String, keyHint: String, ivHint: String, legacyMode: Boolean): JSONObject? {
        try {
            // DEFAULT decoding accepts the line breaks that DEFAULT encoding inserts; malformed
            // Base64 throws IllegalArgumentException, which is caught below.
            val encrypted = Base64.decode(encodedEncrypted, Base64.DEFAULT)
            return decryptBytesJson(encrypted, keyHint, ivHint, legacyMode)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    @JvmStatic
    fun encryptToBase64(obj: Any, key: ByteArray, iv: ByteArray): String? {
        try {
            // The object's toString is what gets encrypted, so a JSONObject goes out as its JSON
            // text; Base64.DEFAULT output wraps long lines and ends with a newline.
            val str = obj.toString()
            val binary = encryptAes(str.toByteArray(Charsets.UTF_8), key, iv)
            return Base64.encodeToString(binary, Base64.DEFAULT)
        } catch (e: Exception) {
            if (!TextUtils.isEmpty("a") && !TextUtils.isEmpty(e.message)) {
                e.message
            }
        }
        return null
    }

    @JvmStatic
    fun decryptBase64ToString(encodedEncrypted: String?, digest: String, language: String): String? {
        // Null or empty input returns null before any decoding is tried.
        if (TextUtils.isEmpty(encodedEncrypted)) {
            return null
        }
        var returnString: String? = null
        try {
            val encrypted = Base64.decode(encodedEncrypted, Base64.DEFAULT)
            // Uses the same 16-char key window as extractKey; the IV takes chars 8 to 23 of
            // language.
            val key = digest.substring(3, 19).toByteArray(Charsets.UTF_8)
            val iv = language.substring(8, 24).toByteArray(Charsets.UTF_8)
            val result = decryptAes(encrypted, key, iv)
            if (result != null) {
                returnString = String(result, Charsets.UTF_8)
                // Only a marker is logged here, not the decrypted text.
                Timber.d("|Decrypted|")
            }
        } catch (e: Exception) {
            Timber.d(e)
        }
        return returnString
    }

    // The IV is derived from two fixed strings; the key is fixed.
    @JvmStatic
    fun decryptWithDefaultKey(encodedEncrypted: String): JSONObject {
        // These derivations run before the try, so an exception here would reach the caller
        // instead of producing the empty object.
        val pass1 = StringBuilder("YOUR_KEY_PART_ONE").reverse().toString()
        val pass2 = StringBuilder("YOUR_KEY_PART_TWO").reverse().toString()
        val digest = pass1 + pass2
        val key = "YOUR_AES_KEY_16B".toByteArray(Charsets.UTF_8)
        val iv = digest.substring(8, 24).toByteArray(Charsets.UTF_8)
        val empty = JSONObject()
        // Never returns null: a failed decryption or text that cannot be parsed gives an empty
        // JSONObject.
        return try {
            val encrypted = Base64.decode(encodedEncrypted, Base64.DEFAULT)
            val result = decryptAes(encrypted, key, iv)
            if (result != null) {
                val decrypted = String(result, Charsets.UTF_8)
                return JSONObject(decrypted)
            }
            empty
        } catch (e: Exception) {
            Timber.d(e)
            JSONObject()
        }
    }

    @JvmStatic
    fun extractKey(v: String): String {
        // Throws StringIndexOutOfBoundsException for input shorter than 19 chars; the decrypt
        // helpers above catch it.
        return v.substring(3, 19)
    }

    @JvmStatic
    fun toFormString(params: Map<String, String>): String {
        // Writes the map as JSON object text through json-simple, for example {"a":"1"} for a
        // one-entry map, with entries in the map's iteration order; on an IOException, whatever
        // was already written is returned.
        val writer = StringWriter()
        try {
            JSONValue.writeJSONString(params, writer)
        } catch (e: IOException) {
            if (!TextUtils.isEmpty("a") && !TextUtils.isEmpty(e.message)) {
                e.message
            }
        }
        return writer.toString()
    }
}
