/*
 * Evaluates JSON-described conditions for a card and turns the matching branches into a chain of
 * reactive action streams. evaluateConditions walks each condition item and uses resolveOperand to
 * turn both operands into strings, taken from the API response, card components, on-screen views
 * or encrypted preferences. It then uses compareOperands to judge them by operator type and
 * operator. A taken branch that holds its own "conditions" is evaluated recursively in place of
 * the remaining items. Otherwise the branch JSON becomes an Action whose executeActions stream is
 * flatMapped onto the streams of earlier matching items.
 */
package com.galsavik.poslite.utils

import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import app.action.Action
import app.action.TargetedCallback
import app.adapters.PreferenceStore
import app.card.BaseComponent
import app.log.Timber
import io.reactivex.Observable as ActionObservable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import app.util.findActivity
import app.util.toJsonObjectList
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.galsavik.poslite.security.EncryptedPreference
import org.json.JSONObject

object ConditionUtils {

    /**
     * Items run in array order, and the result is just(false) when no item yields an action
     * stream, including when "conditions" or its "items" array is missing. A nested "conditions"
     * block in a taken branch, or an item with ignoreRestOnSuccess, returns at once and drops any
     * streams already chained from earlier items.
     */
    fun evaluateConditions(
        card: BaseComponent<*>,
        viewJson: JSONObject, apiResponseJson: JSONObject
    ): ActionObservable<Boolean> {
        val conditions = viewJson.optJSONObject("conditions") ?: JSONObject()
        val items = conditions.optJSONArray("items")
            ?: return ActionObservable.just(false)

        var observable: ActionObservable<Boolean>? = null
        for (condition in toJsonObjectList(items)) {
            var onConditionSuccess: ActionObservable<Boolean>? = null
            var onConditionFailure: ActionObservable<Boolean>? = null

            val operands = condition.optJSONArray("operands")
            val operator = condition.optJSONArray("operators")

            // Items lacking either array are skipped and leave the chain untouched; only the first
            // operator string is used below.
            if (operands == null || operator == null) continue

            //First operand, the value to check
            val operand1 = operands.optJSONObject(0)
            val op1 = resolveOperand(card, operand1, apiResponseJson)

            //Value/HashMap for comparison
            val operand2 = operands.optJSONObject(1)
            val op2 = resolveOperand(card, operand2, apiResponseJson)

            // Without operatorType the comparison falls through to the numeric path in
            // compareOperands.
            val operatorType = if (condition.has("operatorType")) condition.optString("operatorType") else ""

            val isConditionSuccess = compareOperands(card, op1, op2, operatorType, operator.optString(0))
            Timber.logVerbose(
                "\nCONDITION JSON: \n operand1:$op1 operator:${operator.optString(0)} operand2:$op2 OperatorType:$operatorType Success:$isConditionSuccess "
            )
            if (condition.has("onConditionSuccess") && isConditionSuccess) {
                // A branch key whose value is not a JSON object skips this item.
                val onConditionSuccessJson = condition.optJSONObject("onConditionSuccess") ?: continue
                if (onConditionSuccessJson.has("conditions")) {
                    return evaluateConditions(
                        card,
                        onConditionSuccessJson,
                        apiResponseJson
                    )
                }

                // This copy happens after the nested check, so a nested evaluation from this
                // branch does not receive the parent's nextValue; put writes into the condition
                // JSON itself.
                if (viewJson.has("nextValue")) {
                    onConditionSuccessJson.put("nextValue", viewJson.optJSONArray("nextValue"))
                }
                val action = Action.Factory.createWithParent(
                    card,
                    onConditionSuccessJson,
                    apiResponseJson
                )
                // createWithParent may return null, which leaves this item without a stream.
                onConditionSuccess = action?.executeActions(apiResponseJson)
            } else if (condition.has("onConditionFail") && !isConditionSuccess) {
                val onConditionFailJson = condition.optJSONObject("onConditionFail") ?: continue
                // Here nextValue is copied before the nested check, so a recursive evaluation sees
                // it in its own viewJson and can pass it on to its branches.
                if (viewJson.has("nextValue")) {
                    onConditionFailJson.put("nextValue", viewJson.optJSONArray("nextValue"))
                }

                if (onConditionFailJson.has("conditions")) {
                    return evaluateConditions(
                        card,
                        onConditionFailJson,
                        apiResponseJson
                    )
                }
                val action = Action.Factory.createWithParent(
                    card,
                    onConditionFailJson,
                    apiResponseJson
                )
                onConditionFailure = action?.executeActions(apiResponseJson)
            }

            // At most one of the two is set, because the success and failure branches exclude each
            // other.
            val result = onConditionSuccess ?: onConditionFailure

            // This fires only when the success branch produced a result.
            if (condition.has("ignoreRestOnSuccess")
                && condition.optBoolean("ignoreRestOnSuccess")
                && onConditionSuccess != null
            ) {
                return onConditionSuccess
            }

            // The chain is built in item order: for matching items A, B and C it becomes A
            // flatMapped through a TargetedCallback of B, then of C.
            if (result != null) {
                observable = if (observable != null) {
                    @Suppress("UNCHECKED_CAST")
                    observable!!.flatMap(TargetedCallback(result) as Function<Boolean, ObservableSource<Boolean>>)
                } else {
                    result
                }
            }
        }
        return observable ?: ActionObservable.just(false)
    }

    /**
     * Compare two operands based on the operator.
     * Returns true if the condition is met, false otherwise.
     */
    private fun compareOperands(
        card: BaseComponent<*>,
        op1: String,
        op2: String,
        operatorType: String,
        operator: String
    ): Boolean {
        // HashMap type: GSTN and PANCHECK look a derived key up in the pipe-separated list, other operators pass
        if (operatorType == "HashMap") {
            val prefs = PreferenceStore(card.context)
            try {
                //Special handling for GSTIN
                if (operator == "GSTN") {
                    // The GSTIN is read from "gstN", falling back to "gstNumber"; when neither
                    // holds a value the check passes.
                    var gstn = prefs.getString("gstN")

                    if (TextUtils.isEmpty(gstn))
                        gstn = prefs.getString("gstNumber")

                    if (TextUtils.isEmpty(gstn)) return true
                    // The key is op1, a colon and the first two characters of the GSTIN: op1 "A"
                    // with GSTIN "12XYZ" gives "A:12", which matches when op2 is "B:34|A:12".
                    val gstnKey = "$op1:${gstn!!.subSequence(0, 2)}"
                    return op2.split("|").contains(gstnKey)
                } else if (operator == "PANCHECK") {
                    val propCode = prefs.getString("ownershipCode")
                    if (TextUtils.isEmpty(op1)) return false
                    // The key is the ownershipCode preference, a colon and op1's fourth character:
                    // op1 "ABCDE" with code "P" gives "P:D". An op1 shorter than four characters
                    // throws and lands in the catch below.
                    val gstnKey = "$propCode:${op1.subSequence(3, 4)}"
                    return op2.split("|").contains(gstnKey)
                }
            } catch (e: Exception) {
                Timber.logDebugThrowable(e)
                // On any exception the operands are compared as plain strings.
                return op1.equals(op2)
            }
            // Any other HashMap operator counts as met.
            return true
        }

        // Perform string-based comparison if operator type is String
        if (operatorType == "String") {
            try {
                if (operator == "==") {
                    // A pipe-separated second operand matches any of its values
                    try {
                        val values = op2.split("|")
                        // split always yields at least one element, so size 1 means op2 holds no
                        // pipe and an exact match is needed; "a" against "b|a|c" matches.
                        return if (values.size == 1) op1 == op2 else values.contains(op1)
                    } catch (e: Exception) {
                        Timber.logDebugThrowable(e)
                        return op1.equals(op2)
                    }
                } else if (operator == "!=") return op1 != op2
                // Operators other than == and != count as met; != compares whole strings and
                // ignores pipes.
                return true
            } catch (e: Exception) {
                Timber.logDebugThrowable(e)
                return op1.equals(op2)
            }
        }

        // Perform numeric comparison for other cases
        try {
            // "NA" marks an operand that could not be resolved, so two unresolved operands count
            // as equal while one against a number counts as unequal.
            if (op1 == "NA" || op2 == "NA") return op1.equals(op2)

            // Values are parsed as doubles, so "10" > "9.5" holds although it would not as text; a
            // non-numeric operand throws NumberFormatException and falls back to string equality.
            val num1 = op1.toDouble()
            val num2 = op2.toDouble()

            return when (operator) {
                ">" -> num1 > num2
                "<" -> num1 < num2
                "==" -> num1 == num2
                ">=" -> num1 >= num2
                "<=" -> num1 <= num2
                "!=" -> num1 != num2
                else -> {
                    // Unknown operators count as met.
                    true
                }
            }
        } catch (e: NumberFormatException) {
            Timber.logDebugThrowable(e)
            return op1.equals(op2)
        }
    }

    /**
     * Resolve the operand based on its type and value.
     * Supports "api", "keyValue", "default", "id", and "sharedPref" types.
     */
    fun resolveOperand(
        card: BaseComponent<*>,
        operand: JSONObject,
        apiResponseJson: JSONObject
    ): String {
        // value serves as the API key, the literal, the view id or the preference key depending on
        // type; isValueFound only matters for "api".
        val value = operand.optString("value")
        val isValueFound = apiResponseJson.has(value)

        return when (operand.optString("type")) {
            "api" -> if (isValueFound) apiResponseJson.optString(value) else "NA"
            "keyValue" -> card.getComponentValue(card, value)
            "default" -> value
            "id" -> {
                val context = card.context
                // The view id is the same "value" field read as an int; inputType picks how the
                // view found in the card's activity is read.
                val id = operand.optInt("value")
                when {
                    operand.optString("inputType") == "editText" -> findActivity(context).findViewById<EditText>(
                        id
                    ).text.toString()

                    // A TextInputEditText is read directly; any other view under this id is
                    // treated as a TextInputLayout, and one without an edit text yields the text
                    // "null".
                    operand.optString("inputType") == "textInput" -> if (findActivity(context).findViewById<View>(
                            id
                        ) is TextInputEditText
                    )
                        findActivity(context).findViewById<TextInputEditText>(id)?.text.toString()
                    else
                        findActivity(context).findViewById<TextInputLayout>(id).editText?.text.toString()

                    operand.optString("inputType") == "textView" -> findActivity(context).findViewById<TextView>(
                        id
                    ).text.toString()

                    operand.optString("inputType") == "checkBox" -> findActivity(context).findViewById<CheckBox>(
                        id
                    ).isChecked.toString()

                    // Only this case searches the card's own root view rather than the activity.
                    operand.optString("inputType") == "rootTextView" -> card.view.rootView.findViewById<TextView>(
                        id
                    ).text.toString()

                    // Visibility is reported as 1 for visible, 0 for gone and 2 for invisible
                    operand.optString("inputType") == "getVisibility" -> when (findActivity(context).findViewById<View>(
                        id
                    ).visibility) {
                        View.INVISIBLE -> 2
                        View.GONE -> 0
                        else -> 1
                    }.toString()

                    // These checks return "true" or "false", which compare as text, either under
                    // String or through the numeric path's fallback to string equality.
                    operand.optString("inputType") == "checkClickable" -> (findActivity(context).findViewById<View>(
                        id
                    ).isClickable).toString()

                    operand.optString("inputType") == "checkEnabled" -> findActivity(context).findViewById<View>(
                        id
                    ).isEnabled.toString()

                    else -> operand.optString("value")
                }
            }

            "sharedPref" -> {
                // A null context, or a failure to open the "encrypted_preferences" store (logged),
                // makes the operand an empty string; a missing key also gives an empty string.
                var mEncryptedPreference: EncryptedPreference? = null
                if (card.context != null) {
                    try {
                        mEncryptedPreference = EncryptedPreference.getInstance(
                            card.context!!,
                            "encrypted_preferences"
                        )
                    } catch (e: Exception) {
                        Timber.logDebugThrowable(e)
                    }
                }

                if (mEncryptedPreference != null)
                    mEncryptedPreference.getString(value, "") ?: "" else ""
            }

            else -> "NA"
        }
    }
}
