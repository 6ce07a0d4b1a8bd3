/*
 * Reads the value of a sibling component, splits it into one or two parts at the first space, and
 * writes the parts into encrypted preferences under the keys listed in config's storeInParts
 * array. splitParts fills a companion list that run2 then reads, so the split must run before the
 * loop, and every instance shares that one list. The action emits true after writing, and false
 * when the value is empty or any step throws.
 */
package app.action

import android.text.TextUtils
import android.util.Log
import app.card.BaseComponent
import com.google.gson.Gson
import com.galsavik.poslite.security.EncryptedPreference
import org.json.JSONObject
import push.util.isNotNull
import java.util.StringTokenizer

class SavePreferencesAction(baseCard: BaseComponent<*>, json: JSONObject?, bucketJson: JSONObject?) : Action(baseCard, json, bucketJson) {

    init {
        this.card = baseCard
    }

    override fun run2() : io.reactivex.Observable<Boolean> {
        try {
            // The sibling is found through the parent by config "id"; a missing parent or config
            // makes !! throw, which the catch below turns into false.
            val userComponent = card.parent!!.findById(config!!.optInt("id"))
            val newValue = card.getComponentValue(userComponent, null)
            if (newValue.isNullOrEmpty()) return io.reactivex.Observable.just(false)
            splitParts(newValue)
            val jsonArray = config!!.getJSONArray("storeInParts")
            val values: List<String> = Gson().fromJson(
                jsonArray.toString(),
                StringListTypeToken().type
            )
            var i = 0
            val len = values.size
            while (i < len) {
                // One part: it is stored under only the first key and the method returns; e.g.
                // value "X" with keys [a, b] writes a=X and never touches b.
                if (parts.size == 1) {
                    val key = values[i]
                    val value = parts[0]
                    var preference: EncryptedPreference? = null
                    if (context.isNotNull()) {
                        try {
                            preference = EncryptedPreference.getInstance(context!!, "encrypted_preferences")
                        } catch (e: Exception) {
                            app.log.Timber.Forest.logDebugThrowable(e)
                        }
                    }
                    // If there is no context or getInstance failed, preference stays null and the
                    // write is skipped, yet the action still reports true.
                    preference?.putString(key, value)
                    return io.reactivex.Observable.just(true)
                } else {
                    val key = values[i]
                    val value = parts[i]
                    var preference: EncryptedPreference? = null
                    if (context.isNotNull()) {
                        try {
                            preference = EncryptedPreference.getInstance(context!!, "encrypted_preferences")
                        } catch (e: Exception) {
                            app.log.Timber.Forest.logDebugThrowable(e)
                        }
                    }
                    preference?.putString(key, value)
                }
                i += 1
            }
            return io.reactivex.Observable.just(true)

        } catch (e: Exception) {
            val tag = "w1"
            // Logging happens only when the exception has a non-empty message; either way the
            // action falls through to false.
            if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(e.message)) {
                Log.e(tag, e.message, e)
            }
        }

        return io.reactivex.Observable.just(false)
    }

    companion object {
        /**
         * Shared mutable state: each splitParts call clears and refills this same list, and run2
         * reads it right after.
         */
        @JvmField
        val parts = ArrayList<String>()

        @JvmStatic
        fun splitParts(newValue: String): ArrayList<String> {
            parts.clear()
            val input = newValue.trim()
            val st = StringTokenizer(input)
            if (st.countTokens() == 1) {
                parts.add(input)
            } else {
                val i = input.indexOf(" ")
                val firstName = input.substring(0, i)
                val lastName = input.substring(i)
                parts.add(firstName)
                parts.add(lastName)
            }
            return parts
        }
    }
}
