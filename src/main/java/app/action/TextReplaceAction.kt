/*
 * For each entry of the config's values array, computes a string and writes it into the
 * TextInputField card with the entry's id, optionally enabling or disabling it. The string passes
 * through ordered stages: placeholder replacement from extras, an alternate text when the
 * placeholder stayed unresolved, a stored preference, per-object replacements from an extras
 * array, and the first usable alternateName. A later stage that applies overrides the earlier
 * ones. Any exception stops the loop and emits false, leaving earlier entries already applied.
 */
package app.action

import android.text.TextUtils
import android.util.Log
import app.card.BaseComponent as Card
import app.card.TextInputField as TextInputCard
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.galsavik.poslite.utils.AppUtils
import app.adapters.PreferenceStore as PreferenceHelper
import org.json.JSONException
import org.json.JSONObject

class TextReplaceAction(card: Card<*>, config: JSONObject, extras: JSONObject?) :
    Action(card, config, extras) {

    init {
        setCard(card)
    }

    override fun run2(): io.reactivex.Observable<Boolean> {
        try {
            // getJSONArray throws when values is missing, which lands in the catch and yields
            // false.
            val arr = config.getJSONArray("values")
            val sharedPrefs = PreferenceHelper(context)
            
            for (i in 0 until arr.length()) {
                val arrJSONObject = arr.optJSONObject(i)
                val id = arrJSONObject.optInt("id")
                val text = arrJSONObject.getString("text")
                var replacedText = replaceTokens(text, extras)
                
                // Reached when the text still looks like a bare <key>, for example "<name>" with
                // no name in extras. A text such as "Hi <name>" does not start with "<", so it
                // never switches.
                if (arrJSONObject.has("alternameSetText") &&
                    replacedText.isNotEmpty() &&
                    replacedText.startsWith("<") &&
                    replacedText.endsWith(">")
                ) {
                    val alternateText = arrJSONObject.getString("alternameSetText")
                    replacedText = replaceTokens(alternateText, extras)
                }
                
                if (arrJSONObject.has("preferenceGet")) {
                    val prefKey = arrJSONObject.optString("preferenceGet")
                    // Overrides whatever the previous stages produced.
                    replacedText = sharedPrefs.getString(prefKey)
                }
                
                if (arrJSONObject.has("setTextFromArray")) {
                    val array = extras?.optJSONArray(arrJSONObject.optString("setTextFromArray"))
                    if (array != null) {
                        for (j in 0 until array.length()) {
                            // Each object resolves at most one placeholder key. For "<a>" with
                            // objects {"x":1} then {"a":"7"}, the first leaves it unchanged and
                            // the second gives "7". A non-object element throws
                            // ClassCastException.
                            val item = array.opt(j) as JSONObject
                            replacedText = replaceTokens(replacedText, item)
                        }
                    }
                }
                
                if (arrJSONObject.has("alternateName")) {
                    val alternateNames = arrJSONObject.getJSONArray("alternateName")
                    val nameList = Gson().fromJson<List<String>>(
                        alternateNames.toString(),
                        AlternateNamesToken().type
                    )
                    
                    // Stops at the first placeholder name that has a non-empty value in extras
                    for (name in nameList) {
                        if (name.isNotEmpty() && name.startsWith("<") && name.endsWith(">")) {
                            val keyFromPattern = AppUtils.extractRegexGroup(name, "\\<(.*?)\\>", 1)
                            if (extras?.has(keyFromPattern) == true &&
                                extras?.optString(keyFromPattern, "").orEmpty().isNotEmpty()
                            ) {
                                replacedText = replaceTokens(name, extras)
                                break
                            }
                        }
                    }
                }
                
                val cell = findCard(id)
                if (cell is TextInputCard) cell.setText2(replacedText)
                if (cell is TextInputCard && arrJSONObject.has("enabled")) {
                    // Only the value 1 enables the layout. Any other number, or a non-numeric
                    // value that optInt reads as 0, disables it.
                    val enabled = arrJSONObject.optInt("enabled") == 1
                    (cell.view as TextInputLayout?)?.isEnabled = enabled
                }
            }
            return io.reactivex.Observable.just(true)
        } catch (e: Exception) {
            if (!TextUtils.isEmpty("l1") && !TextUtils.isEmpty(e.message)) {
                Log.e("l1", e.message, e)
            }
            return io.reactivex.Observable.just(false)
        }
    }

    // Replaces the first <key> placeholder of string with its value from jsonObject
    @Throws(JSONException::class)
    fun replaceTokens(string: String, jsonObject: JSONObject?): String {
        var result = string
        if (jsonObject != null) {
            val res = AppUtils.extractRegexGroup(string, "\\<(.*?)\\>", 1)
            // String.replace swaps every occurrence of that one placeholder, so "<a>-<a>" with
            // {"a":"x"} becomes "x-x", while other keys stay untouched.
            if (!res.isNullOrEmpty() && jsonObject.has(res)) {
                val placeholder = "<$res>"
                val replacement = jsonObject.optString(res)
                result = result.replace(placeholder, replacement)
            }
        }
        return result
    }

    class AlternateNamesToken : com.google.gson.reflect.TypeToken<List<String>>()
}
