/*
 * Writes a string preference chosen by the config: a fixed value, a default, a copy of another
 * preference, a numeric comparison result, or a value taken from storedValues. Apart from a from
 * entry that is not an object, every path emits true, even when nothing was written.
 */
package app.action

import app.adapters.PreferenceStore
import app.card.BaseComponent
import io.reactivex.Observable as ActionObservable
import org.json.JSONObject

/**
 * Updates the underlying [android.content.SharedPreferences] by getting key-value in action's json.
 */
class PrefAction(card: BaseComponent<*>, config: JSONObject, val storedValues: JSONObject?) :
    Action(card, config) {

    public override fun run2(): ActionObservable<Boolean> {
        // A fresh store is created on each run and needs a non-null context.
        val preferenceStore: PreferenceStore = PreferenceStore(
            context!!
        )
        val entry: Int = Constants.INITIAL_VALUE

        // With key and value both present, the first of from, defaultValue and fromPreference that
        // is set wins. So defaultValue is written even though value exists, and value is used only
        // when none of them is set.
        if (config!!.has("key") && config!!.has("value")) {
            if (config!!.has("from")) {
                val from: JSONObject? = config!!.optJSONObject("from")
                if (from == null) return ActionObservable.just(false)

                // A from of any other type, or any other compareType, writes nothing.
                if (from!!.optString("type") == "prefActions") {
                    val fromPreference: String = from!!.optString("key")
                    val preferenceValue: String = preferenceStore.getString(fromPreference)
                    if (from!!.optString("compareType") == "greaterThan") {
                        // A missing or non-numeric stored value writes defaultValue. Stored "5" against "3" writes
                        // value; "3" writes defaultValue, or "" when missing.
                        val doubleValue: Double? = preferenceValue.toDoubleOrNull()
                        val compareValue: Double = from!!.optString("value").toDouble()
                        if (doubleValue != null && doubleValue > compareValue) {
                            preferenceStore.putString(
                                config!!.optString("key"),
                                config!!.optString("value")
                            )
                        } else {
                            preferenceStore.putString(
                                config!!.optString("key"),
                                config!!.optString("defaultValue")
                            )
                        }
                    }
                }
            } else if (config!!.has("defaultValue")) {
                preferenceStore.putString(
                    config!!.optString("key"),
                    config!!.optString("defaultValue")
                )
            } else if (config!!.has("fromPreference")) {
                // Copies the named preference's current value under key.
                val preference: String = config!!.optString("fromPreference")
                val value: String = preferenceStore.getString(preference)
                preferenceStore.putString(config!!.optString("key"), value)
            } else {
                preferenceStore.putString(
                    config!!.optString("key"),
                    config!!.optString("value", "")
                )
            }
        } else if (config!!.has("key") && config!!.has("storeInKey")) {
            // storedValues is looked up by the key's own value, and an absent storedValues or
            // entry stores nothing. Example: key "a", storeInKey "b" and storedValues {"a":"x"}
            // store "x" under "b".
            val fromPreference: String? = storedValues?.optString(config!!.optString("key"))
            val toPreference: String = config!!.optString("storeInKey")
            if (!fromPreference.isNullOrEmpty() && !toPreference.isNullOrEmpty()) {
                preferenceStore.putString(toPreference, fromPreference)
            }
        }

        return ActionObservable.just(true)
    }

    object Constants {
        const val INITIAL_VALUE: Int = 0
    }
}
