/*
 * Wraps an encrypted preference file named "encrypted_preferences" with typed getters and putters
 * that do not throw when the store can't be opened. Every call opens the store again through
 * getPreferences. A null context, or an exception while opening, gives null, so reads return the
 * supplied default and writes do nothing.
 */
package app.adapters

import app.log.Timber

import android.content.Context
import com.galsavik.poslite.security.EncryptedPreference
import push.util.isNotNull

class PreferenceStore(private val context: Context?) {
    private fun getPreferences(): EncryptedPreference? {
        return if (context.isNotNull()) {
            try {
                EncryptedPreference.getInstance(context!!, "encrypted_preferences")
            } catch (e: Exception) {
                Timber.logDebugThrowable(e)
                null
            }
        }else null
    }

    /** The encrypted store itself, or null when it can't be opened. */
    fun encryptedPreference(): EncryptedPreference? = getPreferences()

    fun getInt(key : String, defaultValue: Int): Int {
        return getPreferences()?.getInt(key, defaultValue) ?: defaultValue
    }

    /**
     * The !! holds because the default is "" and a null stored value keeps that default.
     */
    fun getString(key : String): String {
        return getStringOrDefault(key, "")!!
    }

    fun getStringOrDefault(key : String, defaultValue: String?): String? {
        var result = defaultValue
        val preferences = getPreferences()
        if (preferences != null) {
            // A null stored value keeps the caller's default instead of replacing it.
            val value = preferences.getString(key, defaultValue)
            if (value != null) {
                result = value
            }
        }
        return result
    }

    fun getBoolean(key : String, defaultValue : Boolean): Boolean {
        return getPreferences()?.getBoolean(key, defaultValue) ?: defaultValue
    }

    /**
     * A null result means the store was unavailable and nothing was written.
     */
    fun putInt(key : String, value: Int): Unit? {
        return getPreferences()?.putInt(key, value)
    }

    fun putString(key : String, value: String?): Unit? {
        return getPreferences()?.putString(key, value)
    }
}
