/*
 * Decides whether card input passes its configured validation rules. isValid reads the JSON config
 * given to the action and checks referenced elements one by one or as combined text, and on a
 * failed length check runs a configured error action. The companion functions are stateless:
 * validateInput takes one CardValidationModel rule, the container used to look up other elements
 * by id, and the text to test. It dispatches on the rule's type, subtype and isRegex flag to
 * inline checks or to resolveValues, compareWithIds, matchesSourceValues and resolveOnResult,
 * which all read their inputs from that same rule.
 */
package app.action

import android.util.Pair
import android.view.View
import android.widget.TextView
import app.adapters.AadharTables
import app.adapters.PreferenceStore
import app.card.BaseComponent
import app.card.ContainerElement
import app.card.EditTextComponent
import app.card.TextElement
import app.card.TextInputField
import app.card2.CardValidationModel
import app.action2.ViewActions
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import org.json.JSONObject
import java.util.regex.Pattern

class ValidationRules(json: JSONObject, card: BaseComponent<*>)
    : ActionConfig(json, card) {

    override fun isValid(): Boolean {
        // A missing or empty "validateId" array returns true at once, so any "validateIdsCombine"
        // rules are then never checked.
        if (json != null && json!!.has("validateId")) {
            val array = json!!.optJSONArray("validateId") ?: return true
            if (array.length() == 0)
                return true

            val list = Gson().fromJson<List<Int>>(array.toString(), IntListTypeTokenCopy().type)
            for (i in list) {
                // A container looks up ids among its own children; any other component uses its
                // parent, and without a parent the id is skipped.
                val parent = if (card is ContainerElement<*>) card else card?.parent
                if (parent != null) {
                    val element = parent.findById(i) ?: continue
                    // The first element whose validateParent returns false fails the whole check;
                    // ids that findById cannot resolve are ignored.
                    if (!element.validateParent(parent)) return false
                }
            }
        }

        if (json != null && json!!.has("validateIdsCombine")) {
            val array = json!!.optJSONArray("validateIdsCombine") ?: return true
            // Declared outside the group loop and reset for each group. If group one yields "12"
            // and "345" and group two yields "6", the second length check sees "6".
            var textCombined = ""
            if (array.length() == 0)
                return true
            // Each entry is one group: its "ids" are read in order and their values are joined. An
            // optional {"type":"length","value":n} then tests the joined length.
            for (o in ViewActions.asIterable<Any?>(array)) {
                val j = o as JSONObject
                textCombined = ""
                if (j.has("ids")) {

                    val id = j.optJSONArray("ids")
                    val list = Gson().fromJson<List<Int>>(id.toString(), IntListTypeToken().type)
                    for (i in list) {
                        val parent = if (card is ContainerElement<*>) card else card?.parent
                        if (parent != null) {
                            val e = parent.findById(i)
                            // Only TextInputField and EditTextComponent values are appended; other
                            // element types hit continue and add nothing.
                            textCombined += if (e is TextInputField) {
                                val text = e.getValue()
                                text
                            } else if (e is EditTextComponent) {
                                val text = e.getValue()
                                text
                            } else continue
                        }
                    }
                }
                if (j.has("type") && j.optString("type") == "length") {
                    val value = j.optInt("value")
                    // Example: ids [3, 4] holding "12" and "345" join to "12345", so value 5
                    // passes and any other value fails.
                    val isEqual = textCombined.length == value
                    if (!isEqual) {
                        // run the configured error action before failing
                        Action.Factory.create(card, j.optJSONObject("error"))?.execute()?.subscribe(ValidationErrorObserver(this))
                        // Once one group fails, the groups after it are not checked.
                        return false
                    }
                }
            }
        }
        return true
    }

    companion object {

        /**
         * Passes index -1, so a keyValue rule always returns false here, and a skipInvisible
         * lookup asks findById for id -1.
         */
        @JvmStatic
        fun validateText(b: CardValidationModel, m: ContainerElement<*>, text: String): Boolean {
            return validateInput(b, m, text, -1)
        }

        @JvmStatic
        fun validateInput(b: CardValidationModel, m: ContainerElement<*>, text: String, i: Int): Boolean {


            // if condition for subType checks for empty or equals
            if (b.type.equals("keyValue", true)) {
                // keyValue rules need both subType and key, plus a real element index, before
                // anything can pass.
                if (b.subType == null || b.key == null) return false
                if (i == -1) return false


                val e = m.findById(i)

                val view = e.view

                // A hidden element passes every keyValue subtype, because its value is not
                // checked.
                if (view.visibility != View.VISIBLE) return true

                if ("empty" == b.subType) {
                    val t = e.getStoredValue(b.key)
                    // Subtype "empty" passes only when the element has a non-empty stored value
                    // under b.key.
                    return !t.isNullOrEmpty()
                } else if ("equals" == b.subType) {
                    val p = resolveValues(m, e, b)

                    // resolveValues yields (first, second); "equals" needs first to be non-empty
                    // and equal to second, ignoring case.
                    return !p.first.isNullOrEmpty() && p.first.equals(p.second, true)
                } else if ("notEquals" == b.subType) {
                    val p = resolveValues(m, e, b)

                    // "notEquals" still fails on an empty first value, so a blank field never
                    // passes either comparison.
                    return !p.first.isNullOrEmpty() && !p.first.equals(p.second, true)
                } else if ("equalsWithNullCheck" == b.subType) {
                    val p = resolveValues(m, e, b)

                    // Example: first "" and second null pass, first "ab" and second "AB" pass,
                    // first "" and second "x" fail. A keyValue rule with any other subtype falls
                    // through to the checks below.
                    return (p.first.isNullOrEmpty() && p.second.isNullOrEmpty()) || (!p.first.isNullOrEmpty() && p.first.equals(p.second, true))
                }
            }

            // The type "empty" is matched ignoring case and is tested before isRegex, so it
            // applies to regex rules as well.
            if (b.type.equals("empty", true)) {

                return text.isNotEmpty()

            } else if (b.isRegex == 0) {

                if (text.isEmpty() && b.skipEmpty) return true

                if (b.skipInvisible) {
                    val e = m.findById(i)

                    if (e.view.visibility != View.VISIBLE) return true
                }

                // From here b.type is matched case-sensitively, and an unknown type passes.
                return when (b.type) {

                    "equalsMoreThanLength" -> {
                        // b.value holds a number as text. Example: with value "3", "abc" passes
                        // equalsMoreThanLength (3 >= 3) but fails minLength, which needs more than
                        // 3 characters.
                        if (text.isNotEmpty()) (text.length >= b.value!!.toInt()) else false
                    }
                    "minLength" -> {
                        if (text.isNotEmpty()) (text.length > b.value!!.toInt()) else false
                    }
                    "length" -> {
                        if (text.isNotEmpty()) (text.length == b.value!!.toInt()) else false
                    }
                    "greaterThanEquals" -> {
                        if (text.isNotEmpty()) {
                            // The text is parsed as an Int and compared with b.minBalance; for
                            // example, "250" against a minBalance of 200 passes.
                            val balance = text.toInt()
                            balance >= b.minBalance
                        } else false
                    }
                    "text", "textEquals" ->
                        if (text.isNotEmpty() && text == b.value) true
                        else false
                    "textNotEquals" ->
                        if (text.isEmpty() || text == b.value) false
                        else true

                    "equals"
                    -> compareWithIds(b, text, m, true, false)
                    "equalsIgnoreCase"
                    -> compareWithIds(b, text, m, true, true)
                    "notEquals"
                    -> compareWithIds(b, text, m, false, false)
                    "notEqualsIgnoreCase"
                    -> compareWithIds(b, text, m, false, true)

                    "contains" -> matchesSourceValues(b, text, m)

                    "prefActions" -> {
                        // The stored preference under fromPrefActions.key is compared with
                        // fromPrefActions.value, and resolveOnResult maps the outcome using the
                        // input text.
                        val prefStore = PreferenceStore(m.getContext())
                        // Without fromPrefActions this returns from validateInput with the
                        // source-value check instead.
                        val pref = b.fromPrefActions ?: return matchesSourceValues(b, text, m)

                        val value = prefStore.getString(pref.key!!)

                        if (b.fromPrefActions?.compareType != null)
                            when (b.fromPrefActions!!.compareType) {
                                "lessThan" -> {
                                    // Both the stored and the configured value are parsed as
                                    // Double for lessThan and greaterThan; "equals" compares them
                                    // as strings, ignoring case.
                                    val result = value.toDouble() < (b.fromPrefActions!!.value!!.toDouble())
                                    return resolveOnResult(b, text, result)
                                }

                                "greaterThan" -> {
                                    val result = value.toDouble() > (b.fromPrefActions!!.value!!.toDouble())
                                    return resolveOnResult(b, text, result)
                                }
                                "equals" -> {
                                    val result = value.equals(b.fromPrefActions!!.value, true)
                                    return resolveOnResult(b, text, result)
                                }

                            }
                        // Reached when compareType is null or not one of the three handled names.
                        return matchesSourceValues(b, text, m)
                    }
                    else -> return true
                }

            } else {

                // The regex branch also lets empty text pass when skipEmpty is set.
                if (text.isEmpty() && b.skipEmpty) return true
                if (b.api != null) {
                    val api = b.api!!
                    val param = b.value!!
                    val iterator = api.iterator()
                    // Only the first name in b.api selects the check, and b.value supplies the
                    // pattern it uses; an empty api collection passes.
                    if (!iterator.hasNext()) return true
                    return when (iterator.next()) {

                        "matchTwoAlphabets" -> {
                            if (text.isNotEmpty()) {
                                val p1 = Pattern.compile("[^a-zA-Z0-9]")
                                val m1 = p1.matcher(text)
                                // Everything other than ASCII letters and digits is stripped
                                // first, and the rest is lowercased. Example: "A-b 1" becomes
                                // "ab1", which must then match the whole pattern.
                                val spclChar = m1.replaceAll("")

                                if (spclChar.isNotEmpty()) {
                                    val p = Pattern.compile(param)
                                    val m = p.matcher(spclChar.lowercase())
                                    m.matches()
                                } else false
                            } else false
                        }

                        "duplicateAplha" -> {
                            if (text.isNotEmpty()) {
                                val p = Pattern.compile(param)
                                val m = p.matcher(text.lowercase())
                                // Passes when the pattern is found anywhere in the lowercased
                                // text.
                                m.find()
                            } else false
                        }

                        "findSpecialCharsWithStartEnd" -> {

                            val p1 = Pattern.compile("\\s")
                            val m1 = p1.matcher(text)
                            // Whitespace is removed only for the pattern search below; the start
                            // and end checks use the raw text.
                            val spclChar = m1.replaceAll("")

                            // Text that begins or ends with a space, comma or slash fails. Text
                            // that is empty or only whitespace fails too, and otherwise it passes
                            // only when the pattern never occurs.
                            if (text.startsWith(" ") || text.endsWith(" ") ||
                                    text.endsWith(",") ||
                                    text.startsWith(",") ||
                                    text.startsWith("/") || text.endsWith("/")
                            ) false
                            else if (spclChar.isEmpty()) false
                            else {
                                val p = Pattern.compile(param)
                                val m = p.matcher(spclChar)
                                !m.find()
                            }
                        }

                        "allowedSpecialChars" -> {
                            if (text.isNotEmpty()) {
                                val p = Pattern.compile(param)
                                val m = p.matcher(text)
                                // The pattern lists forbidden characters, so one match anywhere
                                // fails the text.
                                !m.find()
                            } else false
                        }

                        "emailValidation" -> {
                            if (text.isNotEmpty()) {
                                // Only these sequences and a leading or trailing dot are rejected;
                                // any other non-empty text passes.
                                val t = text.contains("..") || text.contains("@@") ||
                                        text.contains("@.") || text.contains(".@") ||
                                        text.startsWith(".") || text.endsWith(".")
                                !t
                            } else false
                        }
                        "aadharValidation" -> {
                            if (text.isNotEmpty()) {
                                // Verhoeff checksum over the reversed digits
                                val validated = try {
                                    var `val` = 0
                                    val arr = IntArray(text.length)
                                    for (ik in text.indices) {
                                        // Each character is parsed as its own digit, so a
                                        // non-digit throws NumberFormatException, which the catch
                                        // below turns into false.
                                        arr[ik] = text.substring(ik, ik + 1).toInt()
                                    }
                                    val arr2 = IntArray(arr.size)
                                    for (ik in arr.indices) {
                                        arr2[ik] = arr[arr.size - (ik + 1)]
                                    }
                                    for (ik in arr2.indices) {
                                        // After reversal the last digit is processed first, using
                                        // permutation row position % 8, and the running value
                                        // indexes the multiplication table. The text is valid only
                                        // when the final value is 0.
                                        `val` = AadharTables.multiplication[`val`][AadharTables.permutation[ik % 8][arr2[ik]]]
                                    }
                                    if (`val` == 0) true else false
                                } catch (e: NumberFormatException) {
                                    false
                                }
                                validated
                            } else false
                        }

                        "findValue" -> {
                            if (text.isNotEmpty()) {
                                val p = Pattern.compile(param)
                                val m = p.matcher(text)
                                // Passes when the pattern occurs anywhere in the text.
                                m.find()
                            } else false
                        }

                        "notMatches" -> {
                            if (text.isNotEmpty()) {
                                val p = Pattern.compile(param)
                                val m = p.matcher(text)
                                // Fails only when the pattern matches the whole text; partial
                                // matches still pass.
                                !m.matches()
                            } else false
                        }
                        else -> true
                    }
                } else {
                    // Without an api name, the whole text must match b.value.
                    return if (text.isNotEmpty()) Pattern.compile(b.value).matcher(text).matches()
                    else false
                }
            }
        }


        @JvmStatic
        fun resolveValues(m: ContainerElement<*>, e: BaseComponent<*>, b: CardValidationModel): Pair<String?, String?> {

            val firstValue: String?
            val secondValue: String?

            if (b.valueFrom != null) {
                // With valueFrom, the first value is the text currently shown by the referenced
                // element and the second is this element's stored value; any other element type
                // gives "".
                val ref = m.findById(b.valueFrom!!.id!!)

                firstValue = if (ref is TextElement) {
                    val tv = ref.view as TextView?
                    tv?.text.toString()
                } else if (ref is TextInputField) {
                    val tv = ref.view as TextInputLayout
                    tv.editText?.text.toString()
                }
                else ""

                secondValue = e.getStoredValue(b.key)
            } else {
                // Without valueFrom, the stored value is compared with the rule's literal value.
                secondValue = b.value
                firstValue = e.getStoredValue(b.key)
            }
            return Pair(firstValue, secondValue)
        }

        @JvmStatic
        fun compareWithIds(b: CardValidationModel, s: String?, m: ContainerElement<*>, shouldEqual: Boolean, ignoreCase: Boolean): Boolean {

            var mainResult = true

            // Text equal to valueToEqual, ignoring case, fails before any id is checked.
            if (b.valueToEqual != null && b.valueToEqual!!.equals(s, true))
                return false

            else {

                // Only TextInputField references update the result, the loop stops at the first
                // failure, and a null or empty id list passes.
                for (i in b.ids ?: intArrayOf()) {

                    val ref = m.findById(i)

                    if (ref is TextInputField) {
                        val value = ref.getValue()

                        mainResult = if(ignoreCase) {
                            // Equality is tested only when shouldEqual is set and the field is
                            // non-empty; otherwise inequality is tested. Example: shouldEqual with
                            // an empty field and text "x" gives "" != "x", which passes.
                            if (!value.isNullOrEmpty() && shouldEqual) value.equals(s, true) else !value.equals(s, true)
                        } else if (!value.isNullOrEmpty() && shouldEqual) value == s else value != s
                    }

                    if(!mainResult)
                        break
                }
            }

            return mainResult
        }


        @JvmStatic
        fun matchesSourceValues(b: CardValidationModel, text: String, m: ContainerElement<*>): Boolean {

            return if (b.valueSpclChars != null) {
                var result = true
                val spclChars = b.valueSpclChars

                text.toCharArray().forEach { c ->
                    if (!c.isLetterOrDigit()) {
                        // Every character that is not a letter or digit must appear in
                        // valueSpclChars. Example: with "-/", "a-b" passes and "a_b" fails.
                        if (!spclChars!!.contains("$c"))
                            result = false
                    }
                }
                result

            } else {
                var result = false
                // Each TextElement or TextInputField id overwrites result, so the last one
                // decides. The text must contain that element's shown text, case-sensitively, and
                // no matching id means false.
                for (i in b.ids!!) {

                    val ref = m.findById(i)
                    if (ref is TextElement) {
                        val tv = ref.view as TextView?
                        result = text.contains(tv?.text.toString(), false)
                    } else if (ref is TextInputField) {
                        val tv = ref.view as TextInputLayout
                        result = text.contains(tv.editText?.text.toString(), false)
                    }
                }
                result
            }
        }


        @JvmStatic
        fun resolveOnResult(b: CardValidationModel, s: String, result: Boolean): Boolean {

            if (!result) {
                val onError = b.fromPrefActions?.onError
                if (onError != null) {

                    if (onError.defaultValue != null)
                        // defaultValue overrides the check entirely; its toBoolean is true only
                        // for "true" in any case.
                        return onError.defaultValue!!.toBoolean()


                    if (onError.type == "greaterThanEquals") {
                        return if (s.isNotEmpty()) {
                            val balance = s.toInt()
                            // Example: minBalance 500 and text "750" turn a failed preference
                            // comparison into a pass; other onError types keep the failure.
                            balance >= b.fromPrefActions?.onError?.minBalance!!

                        } else false
                    } else if (onError.type == "lessThanEquals") {
                        return if (s.isNotEmpty()) {
                            val balance = s.toInt()
                            balance <= b.fromPrefActions?.onError?.minBalance!!

                        } else false
                    } else return false
                }
            }

            if (result) {
                val onSuccess = b.fromPrefActions?.onSuccess
                if (onSuccess != null) {

                    if (onSuccess.defaultValue != null)
                        // On success, defaultValue or a balance check can still reject the text;
                        // any other onSuccess type keeps the pass.
                        return onSuccess.defaultValue!!.toBoolean()

                    if (onSuccess.type == "greaterThanEquals") {
                        return if (s.isNotEmpty()) {
                            val balance = s.toInt()
                            balance >= b.fromPrefActions?.onSuccess?.minBalance!!
                        } else false
                    } else if (onSuccess.type == "lessThanEquals") {
                        return if (s.isNotEmpty()) {
                            val balance = s.toInt()
                            balance <= b.fromPrefActions?.onSuccess?.minBalance!!
                        } else false
                    } else return true
                }
            }
            // Without onError or onSuccess config, the raw comparison result stands.
            return result
        }
    }
}
