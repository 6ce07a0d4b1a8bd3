/*
 * Helpers that drive views from JSON config and from stored settings. A view's "actions" array is
 * turned into actions that are started right away, with only their errors logged. An encrypted
 * preference code becomes a partner label, with "01" as the default. Contexts are unwrapped down
 * to the hosting EventActivity. JSONArrays are exposed as typed Iterables built on
 * JsonArrayIterator.
 */
package app.action2

import android.content.Context
import android.view.ContextThemeWrapper
import androidx.appcompat.widget.TintContextWrapper
import app.action.Action
import app.card.BaseComponent
import app.util.DeviceUtils
import com.galsavik.poslite.EventActivity
import com.galsavik.poslite.security.EncryptedPreference
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.json.JSONArray
import org.json.JSONObject

object ViewActions {
    @JvmStatic
    fun applyActions(viewJSON: JSONObject, card: BaseComponent<*>) {
        // If "actions" exists but is not an array, optJSONArray gives null and the let block is
        // skipped.
        if (viewJSON.has("actions")) {
            val actionsJSONArray: JSONArray? = viewJSON.optJSONArray("actions")
            actionsJSONArray?.let { actions ->
                for (i in 0 until actions.length()) {
                    // A non-object entry gives optJSONObject null. A null action from the factory
                    // skips that entry through the safe calls below.
                    val action = Action.Factory.createWithParent(card, actions.optJSONObject(i), null)
                    // Only the error callback does anything. Results and completion are ignored,
                    // and errors go to Timber's logDebugThrowable.
                    action?.executeAll()?.let { level ->
                        level.subscribe(object : Observer<Boolean> {
                            override fun onSubscribe(d: Disposable) {
                            }

                            override fun onNext(o: Boolean) {
                            }

                            override fun onError(e: Throwable) {
                                app.log.Timber.Forest.logDebugThrowable(e)
                            }

                            override fun onComplete() {}
                        })
                    }
                }
            }
        }
    }

    @JvmStatic
    fun partnerType(context: Context?): String {
        var preference: EncryptedPreference? = null
        if (DeviceUtils.isEncryptionSupported(context)) {
            try {
                // Any failure opening the encrypted store is logged and leaves preference null, so
                // the default code below applies.
                preference = EncryptedPreference.getInstance(context!!, "encrypted_preferences")
            } catch (e: Exception) {
                app.log.Timber.Forest.logDebugThrowable(e)
            }
        }
        // A missing store or a missing key both yield "01", which falls to the else branch. For
        // example, "03" gives "Device Partner" and "07" gives "Recharge Partner".
        val prefs = preference?.getString("appSubType", "01") ?: "01"

        val displaySubType = when (prefs) {
            "02" -> "Activation Partner"
            "03" -> "Device Partner"
            "04" -> "Upgrade Activation Partner"
            "05" -> "Upgrade Device Partner"
            else -> "Recharge Partner"
        }
        return displaySubType
    }

    @JvmStatic
    fun findActivity(context: Context): EventActivity {
        // Each call peels one wrapper layer through baseContext until an EventActivity is reached.
        // A context that is neither an EventActivity nor one of the three wrapper types fails the
        // final cast with ClassCastException.
        if (context is EventActivity) {
            return context
        } else if (context is androidx.appcompat.view.ContextThemeWrapper) {
            return findActivity(context.baseContext)
        } else if (context is ContextThemeWrapper) {
            return findActivity(context.baseContext)
        } else if (context is TintContextWrapper) {
            return findActivity(context.baseContext)
        }
        return context as EventActivity
    }

    /**
     * The cast is unchecked, so elements are never checked against T. A wrong T shows up only
     * where the caller uses an element.
     */
    private class JsonArrayIterable<T>(private val array: JSONArray) : Iterable<T> {
        @Suppress("UNCHECKED_CAST")
        override fun iterator(): Iterator<T> {
            return JsonArrayIterator(array) as Iterator<T>
        }
    }

    @JvmStatic
    fun <T> asIterable(array: JSONArray): Iterable<T> {
        return JsonArrayIterable(array)
    }
}
