/*
 * Builds a text for each entry of the config's values array and hands it to the card with that
 * entry's id. Each entry passes through a fixed sequence of optional steps keyed by its fields:
 * reading another card's view, a date, extras placeholders, stored preferences, masking, regex, id
 * joining and OTP digit spreading. A later step that applies overwrites or reshapes what earlier
 * steps produced. The finished text is posted through a Handler as a TextUpdateTask, so the view
 * changes after run2 returns.
 */
package app.action

import android.os.Handler
import android.text.TextUtils
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import app.adapters.PreferenceStore
import app.card.BaseComponent
import app.card.TextElement
import app.card.TextInputField
import app.dispatch.TaskRunnable
import app.util.ValueChecks
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.galsavik.poslite.utils.AppUtils
import com.galsavik.poslite.utils.DateUtils
import org.json.JSONArray
import org.json.JSONObject
import java.util.regex.Pattern
import kotlin.math.pow

/**
 * An action which resolves a text for each configured value.
 * It finds the card and set the value
 */
class SetTextTask(card: BaseComponent<*>, config: JSONObject, extras: JSONObject?) :
    Action(card, config, extras) {
    /**
     * A single try covers every entry, so the first exception stops the remaining entries and
     * makes the whole action return false.
     */
    override fun run2(): io.reactivex.Observable<Boolean> {
        try {
            // Without a values array nothing is set and the result is false.
            val values = config.optJSONArray("values") ?: return io.reactivex.Observable.just(false)
            val mPreferenceStore = PreferenceStore(context)
            for (x in 0 until values.length()) {
                // Each entry starts from an empty text, so no value carries over between entries.
                var setTextTask = ""
                val mJSONObject = values.optJSONObject(x)
                val id = mJSONObject.optInt("id")
                // fromId copies the text currently shown by another card's view. An unknown id or
                // an unhandled view type leaves the text empty.
                if (mJSONObject.has("fromId")) {
                    val mCard = findCard(mJSONObject.optInt("fromId"))
                    if (mCard != null) {
                        val fromView = mCard.view
                        setTextTask = if (fromView is TextView) {
                            fromView.text.toString()
                        } else if (fromView is EditText) {
                            fromView.text.toString()
                        } else if (fromView is TextInputLayout) {
                            // If the layout has no edit text, calling toString on the nullable
                            // text gives the literal string "null".
                            fromView.editText?.text.toString()
                        } else if (fromView is TextInputEditText) {
                            fromView.text.toString()
                        } else if (fromView is CheckBox) {
                            fromView.text.toString()
                        } else if (fromView is Button) {
                            fromView.text.toString()
                        } else ""
                    }
                }

                // currentDate replaces whatever came before with a date string offset by that many
                // days, using 0 for a non-numeric value.
                if (mJSONObject.has("currentDate")) {
                    setTextTask =
                        DateUtils.getDateStringAfterDays(mJSONObject.optInt("currentDate", 0))
                }

                // With setTextFromArray, each object of the named extras array fills the entry's
                // text template. Every pass starts again from the template, so only the last
                // object's substitution remains.
                if (mJSONObject.has("setTextFromArray")) {
                    val mappedValues = extras?.optJSONArray(mJSONObject.optString("setTextFromArray"))
                    if (mappedValues != null) {
                        for (i in 0 until mappedValues.length()) {
                            // The cast throws for a non-object element, which aborts the whole
                            // action through the outer catch.
                            val itemValue = mappedValues.opt(i) as JSONObject
                            setTextTask = mJSONObject.optString("text")
                            setTextTask = replacePlaceholder(setTextTask, itemValue)
                        }
                    }
                } else if (mJSONObject.has("text")) {
                    // A plain text template is filled from the top-level extras.
                    setTextTask = mJSONObject.optString("text")
                    setTextTask = replacePlaceholder(setTextTask, extras)
                }

                // When the text is still a bare placeholder such as "<name>" because extras lacked
                // the key, the alternate template is used instead and filled from extras.
                if (mJSONObject.has("alternameSetText") && setTextTask!!.isNotEmpty() && setTextTask.startsWith(
                        "<"
                    ) && setTextTask.endsWith(">")
                ) {
                    setTextTask = mJSONObject.getString("alternameSetText")
                    setTextTask = replacePlaceholder(setTextTask, extras)
                }


                // preferenceGet replaces every earlier result with the stored value for that key.
                if (mJSONObject.has("preferenceGet")) {
                    val checkSave = mJSONObject.optString("preferenceGet")
                    setTextTask = mPreferenceStore.getString(checkSave)
                }

                // Any of the five date flags hands the current text to DateUtils.parseCardValue
                // together with the whole entry.
                if (mJSONObject.optBoolean("parseAsMonth") || mJSONObject.optBoolean("parseAsYear")
                    || mJSONObject.optBoolean("parseAsDate")
                    || mJSONObject.optBoolean("parseAsDateOutput")
                    || mJSONObject.optBoolean("parseAsDateOutputYYYYMMDD")
                ) {
                    setTextTask = DateUtils.parseCardValue(mJSONObject, setTextTask)
                }

                // Masking applies only when the preference named by preferenceGet holds a
                // non-empty value.
                if (mJSONObject.has("maskText") && mJSONObject.optBoolean("maskText")) {
                    val checkSave = mJSONObject.optString("preferenceGet")
                    if (mPreferenceStore.getString(checkSave).isNotEmpty()) {
                        setTextTask = TextElement.maskText(setTextTask, mJSONObject).toString()
                    }
                }

                // A null result from the mapped-value lookup becomes an empty text.
                if (mJSONObject.optBoolean("mappedValues")) {
                    val key = mJSONObject.optString("key")
                    setTextTask = TextElement.lookupMappedValue(
                        key,
                        mJSONObject,
                        mJSONObject.optString("defaultText"), context
                    ) ?: ""

                }

                // Only the first match is kept, and no match clears the text; for example regex
                // "\\d+" on "abc123def45" gives "123".
                if (mJSONObject.has("regex")) {
                    val regex = mJSONObject.optString("regex")
                    setTextTask = findRegexMatch(setTextTask, regex) ?: ""

                }

                // combineIds discards the text so far and joins the values of the listed input
                // cards in array order. An id whose card is missing or not a TextInputField makes
                // the cast throw.
                if (mJSONObject.has("combineIds")) {
                    val combineIdsObject = mJSONObject.optJSONArray("combineIds")
                    setTextTask = ""
                    for (i in 0 until combineIdsObject.length()) {
                        val mTextInput = findCard(
                            combineIdsObject[i].toString().toInt()
                        ) as TextInputField
                        setTextTask += mTextInput.value
                    }
                }

                // The number of '<' characters in the template bounds the loop below, so the loop
                // ends even when a placeholder cannot be resolved.
                if (mJSONObject.optBoolean("setMultipleValue")) {
                    val totalMatch = countChar(mJSONObject.optString("text"), '<')
                    // The maskApiValue placeholder is resolved first and separately, so its value
                    // is shown masked while the others are inserted as they are.
                    if (!TextUtils.isEmpty(mJSONObject.optString("maskApiValue")) && mJSONObject.has("maskApiValue") && extras != null) {
                        val valuePass = mJSONObject.optString("maskApiValue")
                        if (extras.has(valuePass)) {
                            // With removeNullValue, a blank value removes the placeholder together
                            // with its removePreText and removePostText when that whole sequence
                            // appears. Otherwise only the placeholder is removed.
                            if ((extras.optString(
                                    valuePass
                                ).isNullOrBlank()) && mJSONObject.optBoolean("removeNullValue", false)
                            ) {
                                val pre = mJSONObject.optString("removePreText", "")
                                val post = mJSONObject.optString("removePostText", "")
                                if (mJSONObject.optString("text").contains("$pre<${valuePass}>$post")) {

                                    setTextTask =
                                        mJSONObject.optString("text")
                                            .replace("$pre<${valuePass}>$post", "")

                                } else {
                                    setTextTask =
                                        mJSONObject.optString("text")
                                            .replace("<${valuePass}>", "")
                                }
                            } else setTextTask =
                                mJSONObject.optString("text")
                                    .replace("<${valuePass}>", maskValue((extras.optString(valuePass))!!))
                        } else {
                            setTextTask =
                                mJSONObject.optString("text")
                                    .replace("<${valuePass}>", "")
                        }
                    } else {
                        // Without a usable maskApiValue or extras, the template itself becomes the
                        // text before the loop.
                        val valuePass = mJSONObject.optString("maskApiValue")
                        setTextTask =
                            mJSONObject.optString("text").replace("<${valuePass}>", "")
                    }
                    // For example, text "Card <card> exp <exp>", maskApiValue "card" and extras
                    // {"card":"12345678","exp":"0930"} give "Card **5678 exp <exp>" before the
                    // loop and "Card **5678 exp 0930" after one pass; the second pass stops
                    // because no '<' remains.
                    for (i in 0 until totalMatch) {
                        if (!setTextTask!!.contains("<")) break
                        // Without extras the loop leaves every remaining placeholder in place.
                        if (extras != null) {
                            val values =
                                AppUtils.extractRegexGroup(setTextTask, "\\<(.*?)\\>", 1)
                            val pre = mJSONObject.optString("removePreText", "")
                            val post = mJSONObject.optString("removePostText", "")
                            // An empty group, as from "<>", is removed so the loop can move on to
                            // the next placeholder.
                            if (TextUtils.isEmpty(values)) {
                                setTextTask = setTextTask!!.replace("<${values}>", "")
                                continue
                            }
                            // Keys missing from extras are removed. Present ones are inserted, or
                            // removed with their surrounding text under removeNullValue when
                            // blank.
                            if (extras.has(values)) {
                                if ((extras.optString(values)
                                        .isNullOrBlank()) && mJSONObject.optBoolean(
                                        "removeNullValue",
                                        false
                                    )
                                ) {
                                    if (setTextTask!!.contains("$pre<$values>$post")) {
                                        setTextTask = setTextTask.replace("$pre<$values>$post", "")
                                    } else {
                                        setTextTask =
                                            setTextTask.replace("<${values}>", "")
                                    }
                                } else setTextTask =
                                    setTextTask.replace("<${values}>", extras.optString(values))
                            } else {
                                setTextTask =
                                    setTextTask.replace("<${values}>", "")
                            }

                        }
                    }
                }

                // add reads the target card's current value as an integer and adds the configured
                // step, so value "3" with add 2 gives "5". A non-numeric value throws and ends the
                // action with false.
                if (mJSONObject.has("add")) {
                    val card = findCard(mJSONObject.optInt("id"))
                    if (card is TextElement) {
                        val textView = card as TextElement
                        val currentValue: Int = textView.value.toInt()
                        val incrementValue: Int =
                            mJSONObject.optInt("add")
                        val newValue: Int = currentValue + incrementValue
                        setTextTask = newValue.toString()

                    }
                }

                setTextTask = resolveAlternateName(mJSONObject, setTextTask!!)

                // OTP filling happens here, before concatSetTextWith and the second combineIds
                // pass can change the text.
                fillOtpDigits(mJSONObject, setTextTask)

                app.log.Timber.Forest.logVerbose("|setText for id |$id values = $mJSONObject")
                // concatSetTextWith replaces the text with a template whose first placeholder is
                // filled with the stored preference when preferenceGet is set, and otherwise with
                // getValueFromApi from extras. With null extras that value is the string "null".
                if (mJSONObject.has("concatSetTextWith")) {
                    var preferencetext = ""
                    val apiText: String
                    if (mJSONObject.has("preferenceGet")) {
                        val checkSave = mJSONObject.optString("preferenceGet")
                        preferencetext = mPreferenceStore.getStringOrDefault(checkSave, "") ?: ""
                        apiText = preferencetext
                    } else {
                        preferencetext = extras?.optString("getValueFromApi", "").toString()
                        apiText = preferencetext
                    }
                    // The variable is reused to hold the placeholder name, while apiText keeps the
                    // value to insert.
                    preferencetext = AppUtils.extractRegexGroup(
                        mJSONObject.optString("concatSetTextWith"),
                        "\\<(.*?)\\>",
                        1
                    )
                    setTextTask =
                        mJSONObject.optString("concatSetTextWith")
                            .replace("<$preferencetext>", apiText)
                }

                // This second combineIds pass runs after concatenation and OTP filling, so for
                // entries with combineIds the joined input values are what reach the card.
                if (mJSONObject.has("combineIds")) {
                    val combineIdsObject = mJSONObject.optJSONArray("combineIds")
                    setTextTask = ""
                    for (i in 0 until combineIdsObject.length()) {
                        val mTextInput = findCard(
                            combineIdsObject[i].toString().toInt()
                        ) as TextInputField
                        setTextTask += mTextInput.value
                    }
                }

                // A missing target card makes the entry set nothing without an error.
                val textView = findCard(id)

                // Handler() binds to the calling thread's Looper, so run2 must run on a thread
                // that has one, and the update runs later on that looper.
                if (textView != null && textView.view is TextView) {
                    val mHandler = Handler()
                    // The prefix is added only for TextView targets.
                    if (mJSONObject.has("prefix")) setTextTask = String.format(
                        "%s%s",
                        mJSONObject.optString("prefix"),
                        setTextTask
                    )
                    mHandler.post(TextUpdateTask(textView, setTextTask, 9))
                } else if (textView != null && textView is TextInputField) {

                    // Input field targets get the text without a prefix.
                    Handler().post(
                        TextUpdateTask(
                            textView,
                            setTextTask!!,
                            10
                        )
                    )
                }
            }
            return io.reactivex.Observable.just(true)
        } catch (err: Exception) {
            app.log.Timber.Forest.logDebugThrowable(err)
            return io.reactivex.Observable.just(false)
        }

    }

    /**
     * Fills only the placeholder name that extractRegexGroup returns and replaces every occurrence
     * of it: "Total <amount>" with {"amount":"12"} gives "Total 12". With null data, no
     * placeholder, or a key missing from the data, the text comes back unchanged.
     */
    fun replacePlaceholder(text: String, placeholderData: JSONObject?): String {
        if (placeholderData != null) {
            val placeholder = AppUtils.extractRegexGroup(text, "\\<(.*?)\\>", 1)
            if (!TextUtils.isEmpty(placeholder) && placeholderData.has(placeholder)) {
                return text.replace("<$placeholder>", placeholderData.optString(placeholder))
            }
        }
        return text
    }

    fun resolveAlternateName(
        mJSONObject: JSONObject,
        setTextTask: String
    ): String {
        var setTextTask1 = setTextTask
        // Walks alternateName in order and returns the extras value of the first "<key>" entry
        // whose value is non-empty: ["<nick>","<full>"] with extras {"nick":"","full":"X"} gives
        // "X". Entries not wrapped in angle brackets are skipped, and without a match the incoming
        // text is returned.
        if (mJSONObject.has("alternateName")) {
            val jsonArray = mJSONObject.getJSONArray("alternateName")
            val gson = Gson()
            // The JSON array is converted to a List<String> through Gson with a TypeToken, because
            // the generic type is erased at runtime.
            val type = object : com.google.gson.reflect.TypeToken<List<String>>() {}.type
            val list = gson.fromJson<List<String>>(jsonArray.toString(), type)
            for (`val` in list) {
                if (`val`.isNotEmpty() && `val`.startsWith("<") && `val`.endsWith(">")) {
                    val textTobeReplaced = AppUtils.extractRegexGroup(`val`, "\\<(.*?)\\>", 1)
                    if (extras?.has(textTobeReplaced) == true) {
                        val currentVal = extras.optString(textTobeReplaced, "")
                        if (currentVal.isNotEmpty()) {
                            setTextTask1 = currentVal
                            break
                        }
                    }
                }
            }
        }
        return setTextTask1
    }

    /**
     * A null text is searched as the string "null". The result is the first match's value, or null
     * when nothing matches.
     */
    fun findRegexMatch(text: String?, regex: String): String? {
        val matcher = Regex(regex).find(text.toString())
        val matchedText = matcher?.value
        return matchedText
    }

    /**
     * Keeps only the last four characters: "123456" becomes "**3456", while null or any value
     * shorter than four characters becomes "****".
     */
    fun maskValue(value: String?): String {
        if (value == null || value.length < 4) {
            return "****"
        }
        val lastTwo = value.subSequence(value.length - 4, value.length)
        return "**$lastTwo"
    }


    /**
     * The character is compiled as a regular expression and each find counts one occurrence, so
     * countChar("a<b><c>", '<') returns 2.
     */
    fun countChar(str: String, toCount: Char): Int {
        val matcher = Pattern.compile("$toCount").matcher(str)
        var count = 0
        while (matcher.find()) {
            count++
        }
        return count
    }

    // Spreads a six-digit value over the "otpIds" input cards, one digit per card.
    fun fillOtpDigits(mJSONObject: JSONObject, setTextTask: String) {
        if (mJSONObject.has("otpIds")) {
            val ids: JSONArray? = mJSONObject.optJSONArray("otpIds")
            if (ValueChecks.isValid(ids)) {
                // The text must parse as an integer; otherwise toInt throws and the whole action
                // fails through run2's catch.
                val num = setTextTask.toInt()
                val digit = 6
                // The divisor starts at 10^5 and drops tenfold each pass, picking digits from the
                // left: "123456" yields 1,2,3,4,5,6 and "42" yields 0,0,0,0,4,2.
                var divisor = 10.0.pow((digit - 1).toDouble()).toInt()
                for (i in 0 until digit) {
                    println(num / divisor % 10)
                    with(ids!!) {
                        // Only as many cards as otpIds lists are filled, and any further digits
                        // are skipped.
                        if (i < this.length()) {
                            val input = findCard(optInt(i)) as TextInputField
                            input.setText2((((num / divisor) % 10)).toString())
                        }
                    }
                    divisor /= 10
                }

            }
            // This runs whenever otpIds is present, even if the id list failed the validity check.
            // When the selection target is an input field, TaskRunnable receives this action and
            // the entry after a 300 ms delay on the calling thread's looper.
            if (mJSONObject.has("editText_selection_id") && findCard((mJSONObject.optInt("editText_selection_id"))) is TextInputField)
                Handler().postDelayed(
                    TaskRunnable(
                        this,
                        mJSONObject
                    ), 300
                )

        }
    }
}
