/*
 * Sets the title and scrim color of collapsing toolbar cards from a values array; each entry names
 * a target id and one or more text sources. The sources are applied in a fixed order: another
 * card's input, a date offset, extras templates, then a preference. Each later source overwrites
 * the earlier text, and optional date parsing then reformats the result. Any exception stops
 * processing and emits false, leaving entries already applied in place.
 */
package app.action

import android.graphics.Color
import android.text.TextUtils
import app.adapters.PreferenceStore
import app.card.BaseComponent
import app.log.Timber
import io.reactivex.Observable as ActionObservable
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.textfield.TextInputEditText
import com.galsavik.poslite.cardgen.material.CollapsingToolbarCard
import com.galsavik.poslite.utils.AppUtils
import com.galsavik.poslite.utils.DateUtils
import org.json.JSONArray
import org.json.JSONObject

class SetTextAction(card: BaseComponent<*>, config: JSONObject, extras: JSONObject?) :
    Action(card, config, extras) {
    public override fun run2(): ActionObservable<Boolean> {
        try {
            val valuesArray: JSONArray? = config.optJSONArray("values")
            if (valuesArray == null) return ActionObservable.just(false)
            val preferenceStore: PreferenceStore = PreferenceStore(
                context!!
            )

            var i: Int = 0
            val n: Int = valuesArray.length()
            while (i < n) {
                val valuesEntry: JSONObject? = valuesArray.optJSONObject(i)
                // A null entry throws here and ends the run with false.
                val setToId: Int = valuesEntry!!.optInt("id")
                var newText: String? = ""

                if (valuesEntry.has("fromId")) {
                    val fromCard: BaseComponent<*>? = findCard(valuesEntry.optInt("fromId"))
                    // The source card must exist and its view must be a TextInputEditText;
                    // otherwise the cast throws.
                    newText = (fromCard?.view as TextInputEditText).text.toString()
                }

                if (valuesEntry.has("currentDate")) {
                    // A currentDate key without an integer value gives an offset of 0.
                    val offset: Int = valuesEntry.optInt("currentDate", 0)
                    newText = DateUtils.getDateStringAfterDays(offset)
                }

                if (valuesEntry.has("setTextFromArray")) {
                    // The array is read from extras under the name given by setTextFromArray.
                    // newText is rebuilt from the template for each element, so it ends holding
                    // the last element's substitution. A missing array leaves the earlier text.
                    val textFromArray: JSONArray? =
                        extras?.optJSONArray(valuesEntry.optString("setTextFromArray"))
                    if (textFromArray != null) {
                        var index: Int = 0
                        val n: Int = textFromArray.length()
                        while (index < n) {
                            val current: JSONObject = textFromArray.opt(index) as JSONObject
                            newText = valuesEntry.optString("text")
                            newText = substituteTag(newText, current)
                            ++index
                        }
                    }
                } else if (valuesEntry.has("text")) {
                    newText = valuesEntry.optString("text")
                    newText = substituteTag(newText, extras)
                }

                if (valuesEntry.has("preferenceGet")) {
                    val prefKey: String = valuesEntry.optString("preferenceGet")
                    newText = preferenceStore.getString(prefKey)
                }

                // Any of these flags hands the final text to DateUtils for reformatting.
                if (valuesEntry.optBoolean("parseAsMonth")
                    || valuesEntry.optBoolean("parseAsYear")
                    || valuesEntry.optBoolean("parseAsDate")
                    || valuesEntry.optBoolean("parseAsDateOutput")
                    || valuesEntry.optBoolean("parseAsDateOutputYYYYMMDD")
                ) {
                    newText = DateUtils.parseCardValue(valuesEntry, newText!!)
                }

                val baseComponent = findCard(setToId)
                // The title is set only when the entry has a text key, and the target must be a
                // CollapsingToolbarCard or the cast throws.
                if (valuesEntry.has("text")) {
                    val scrimToolbar: CollapsingToolbarLayout? =
                        (baseComponent as CollapsingToolbarCard).view as CollapsingToolbarLayout?
                    scrimToolbar?.setTitle(newText)
                }

                // scrimColor must be a string that Color.parseColor accepts; otherwise it throws
                // and the run ends with false.
                if (valuesEntry.has("scrimColor")) {
                    val scrimToolbar: CollapsingToolbarLayout? =
                        (baseComponent as CollapsingToolbarCard).view as CollapsingToolbarLayout?
                    scrimToolbar?.setContentScrimColor(Color.parseColor(valuesEntry.optString("scrimColor")))
                }
                ++i
            }
            return ActionObservable.just(true)
        } catch (e: Exception) {
            if (!TextUtils.isEmpty(TAG) && !TextUtils.isEmpty(e.message)) {
                Timber.tag(TAG).logDebugThrowable(e)
            }
            return ActionObservable.just(false)
        }
    }

    /**
     * Replaces the tag name extracted from between angle brackets with its value from
     * responseJson, at every occurrence. Unknown tags and a null responseJson leave the text
     * unchanged. Example: "Hi <count>" with {"count":3} gives "Hi 3".
     */
    fun substituteTag(rawText: String?, responseJson: JSONObject?): String? {
        var index = rawText
        if (responseJson != null) {
            val from: String? = AppUtils.extractRegexGroup(rawText, "\\<(.*?)\\>", 1)
            if (!TextUtils.isEmpty(from) && (responseJson != null) && (responseJson!!.has(from))) {
                index = index!!.replace("<" + from + ">", responseJson!!.optString(from))
            }
        }
        return index
    }

    companion object {
        val TAG: String = SetTextTask::class.java.simpleName
    }
}
