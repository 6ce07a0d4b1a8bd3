/*
 * Reads the action config's source array and, for each entry, sends values either to CleverTap or
 * to analytics, which is Firebase or a Google Analytics tracker, and then emits true. run2 is the
 * single entry point. It walks the sources, picks a branch by the entry's type and push request,
 * and builds parameters through buildParamMap, resolveFromValue and resolveArrayValue. Each of
 * those helpers turns a config descriptor (name, type, value) into text by calling resolveValue
 * against pushData. The two resolvers rewrite appSubType codes and status values the same way, and
 * digitsOnly cuts resolved event values down to digits so they can become a Long.
 */
package app.action

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import app.adapters.AnalyticsLogger
import app.card.BaseComponent
import app.action2.ViewActions
import app.modules.DefaultModule
import io.reactivex.Observable as ActionObservable
import app.startup.Initializer
import com.clevertap.android.sdk.CleverTapAPI
import com.google.android.gms.analytics.HitBuilders
import com.galsavik.poslite.JioPosApplication
import java.util.regex.Pattern
import org.json.JSONArray
import org.json.JSONObject

/**
 * Takes a component, its config and an optional pushData. pushData is what every resolveValue call
 * here reads from, and because it is a var it can be replaced before run2 runs.
 */
class PushEventHandler(component: BaseComponent<*>, config: JSONObject, var pushData: JSONObject?) : Action(component, config, pushData) {

    /**
     * The application instance is cast from the context supplied by Action, so construction fails
     * if the application is of another class. CleverTap's default instance is fetched from it.
     */
    val jioApp : JioPosApplication = context.applicationContext as JioPosApplication
    /**
     * Runs during construction, after the application field is set, so this setup is done before
     * run2 can be called.
     */
    init {
        Initializer.initialize(DefaultModule.INSTANCE)
    }

    /**
     * Every missing or mistyped level is skipped silently rather than failing: no source key, a
     * source that is not an array, an entry without type or push, empty values, or an empty
     * request.
     */
    override fun run2(): ActionObservable<Boolean> {
        if (config.has("source")) {
            val sources = config.optJSONArray("source")
            if (sources != null) {
                // An entry needs both type and push. type selects the backend and push selects the
                // operation, while values holds one descriptor for each call to make.
                for (source: JSONObject in ViewActions.asIterable<JSONObject>(sources)) {
                    if (source.has("type") && source.has("push")) {
                        val type = source.optString("type")
                        val data = source.optJSONArray("values")
                        val request = source.optString("push")
                        if (type == "clevertap") {
                            // Fetched once per source entry. If it is null, each ?. call below is
                            // skipped and nothing reaches CleverTap for this entry.
                            val cleverTap = CleverTapAPI.getDefaultInstance(jioApp)
                            if (data != null && data.length() > 0 && !TextUtils.isEmpty(request)) {
                                for (v: JSONObject in ViewActions.asIterable<JSONObject>(data)) {
                                    // Any request other than the four handled here falls to the
                                    // empty else branch, so that value is ignored.
                                    when (request) {
                                        "events" -> {
                                            Log.d("n", "=== CT push event ===")
                                            // The event name is read directly from eventName. The
                                            // properties come from the value's from list, and
                                            // buildParamMap returns null when that list is absent
                                            // or empty.
                                            cleverTap?.pushEvent(v.optString("eventName"),
                                                buildParamMap(v))
                                        }

                                        "profile" -> {
                                            Log.d("n", "=== CT push profile ===")
                                            // Profile properties are built the same way as event
                                            // properties, from the value's from list.
                                            cleverTap?.pushProfile(buildParamMap(v))
                                        }
                                        "userLogin" -> {
                                            Log.d("n", "=== CT push user login ===")
                                            // The login map comes from the from list, keyed by
                                            // each entry's name, just as for events and profiles.
                                            cleverTap?.onUserLogin(buildParamMap(v))
                                        }
                                        "userLoginWithParams" -> {
                                            Log.d("n", "CT push user login with params")
                                            // Unlike the branches above, keys come from
                                            // identityName, and an entry is stored even when
                                            // resolveValue gives null or empty text.
                                            val loginParams: MutableMap<String, Any?> = HashMap()
                                            if (v.has("params")) {
                                                // If params is present but is not an array, continue
                                                // moves on to the next value and onUserLogin is not
                                                // called for this one. If params is absent,
                                                // onUserLogin is called with an empty map.
                                                val namesToKeys = v.optJSONArray("params") ?: continue
                                                for (nValue : JSONObject in ViewActions.asIterable<JSONObject>(namesToKeys)) {
                                                    val idName = nValue.optString("identityName");
                                                    val nType = nValue.optString("type");
                                                    val nData = nValue.optString("value");
                                                    val model = resolveValue(pushData, nType, nData);
                                                    // A repeated identityName overwrites the earlier
                                                    // entry in the map.
                                                    loginParams[idName] = model;
                                                }
                                            }
                                            cleverTap?.onUserLogin(loginParams)
                                        }
                                        else -> {
                                        }
                                    }
                                }
                            }
                        } else if (type == "GoogleAnalytics") {
                            if (data != null && data.length() > 0 && !TextUtils.isEmpty(request)) {
                                for (a: JSONObject in ViewActions.asIterable<JSONObject>(data)) {
                                    // Only events and trackScreen are handled. For events,
                                    // dataCount picks the shape: 1 reads fields from descriptor
                                    // objects, 4 takes the category literally, 6 adds one custom
                                    // dimension, and any other value goes to
                                    // AnalyticsLogger.logEvent.
                                    if (request == "events") {
                                        val trackerId =
                                            JioPosApplication.TrackerId.APP_TRACKER
                                        Log.d("n", "=== GA track events ===")
                                        if (a.optInt("dataCount") == 1) {
                                            // Each field is first tried as a descriptor object
                                            // under its own key. When that key holds a plain
                                            // string, optJSONObject gives null and the wrapped
                                            // array's only element is null. resolveArrayValue then
                                            // returns the fallback, which resolveFromValue
                                            // computes by searching the from list for an entry
                                            // with that name.
                                            val category =
                                                resolveArrayValue(
                                                    JSONArray().put(a.optJSONObject("eventCategory")),
                                                    resolveFromValue(a, true, a.optString("eventCategory"), "eventCategory")
                                                )
                                            val action =
                                                resolveArrayValue(
                                                    JSONArray().put(a.optJSONObject("eventAction")),
                                                    resolveFromValue(a, true, a.optString("eventAction"), "eventAction")
                                                )
                                            val label =
                                                resolveArrayValue(
                                                    JSONArray().put(a.optJSONObject("eventLabel")),
                                                    resolveFromValue(a, true, a.optString("eventLabel"), "eventLabel")
                                                )
                                            val eventValue =
                                                digitsOnly(
                                                    resolveArrayValue(
                                                        JSONArray().put(a.optJSONObject("eventValue")), resolveFromValue(a, true, a.optString("eventValue"), "eventValue")
                                                    )
                                                ).toDouble().toLong()
                                            // from is turned into an array here, an empty one when
                                            // absent, so the null check passes and the later !!
                                            // cannot throw.
                                            var namesToKeys: JSONArray? = a.optJSONArray("from") ?: JSONArray()
                                            if (namesToKeys != null) {
                                                val npValues = JSONArray()
                                                for (i in 0 until namesToKeys.length()) {
                                                    // Each element must be a JSON object, because any
                                                    // other element makes this cast throw.
                                                    val nValue = namesToKeys.opt(i) as JSONObject
                                                    // The resolved text is stored under result on the
                                                    // config's own object, so these entries are changed
                                                    // in place and a later run overwrites them. An entry
                                                    // that does not resolve gets the empty fallback "".
                                                    nValue.putOpt("result", resolveArrayValue(JSONArray().put(nValue), ""))
                                                    npValues.put(nValue)
                                                }
                                                namesToKeys = npValues
                                            }
                                            val eventApplication =
                                                JioPosApplication.instance
                                            if (category != null && action != null && label != null) {
                                                // Only a value of true selects Firebase. Otherwise
                                                // the event goes to the Google Analytics tracker.
                                                if (AnalyticsLogger.useFirebase == true) {
                                                    // Firebase gets the sanitized category as the event
                                                    // name, plus fixed parameter names. Each from
                                                    // entry's gaIndex picks a parameter, so gaIndex 8
                                                    // with result "T1" becomes Transaction_id = "T1".
                                                    // Indexes without a case, such as 3, 4, or 0 from a
                                                    // missing gaIndex, are dropped.
                                                    AnalyticsLogger.firebaseAnalytics.logEvent(AnalyticsLogger.sanitizeName(category), Bundle().apply {
                                                        putString("Action", action)
                                                        putString("Label", label)
                                                        putLong("eventValue", eventValue)
                                                        for(i in 0 until namesToKeys!!.length()) {
                                                            val v = namesToKeys.opt(i) as JSONObject
                                                            val paramIndex = v.optInt("gaIndex")
                                                            val result = v.optString("result")
                                                            when(paramIndex){
                                                                1-> putString("Failure_reason", result)
                                                                2-> putString("User_role", result)
                                                                5-> putString("Plan_category", result)
                                                                6-> putString("Pack_name", result)
                                                                7-> putString("Bill_type", result)
                                                                8-> putString("Transaction_id", result)
                                                                9-> putString("Product_Type", result)
                                                            }
                                                        }
                                                    })
                                                } else {
                                                    val tracker = eventApplication.getTracker(trackerId)
                                                    val eventBuilder = HitBuilders.EventBuilder()
                                                    eventBuilder
                                                        .setCategory(category)
                                                        .setAction(action)
                                                        .setLabel(label)
                                                        .setValue(eventValue)
                                                    // On the tracker path every from entry becomes a
                                                    // custom dimension at its gaIndex, including indexes
                                                    // the Firebase path drops. A missing gaIndex gives
                                                    // index 0.
                                                    for (i in 0 until namesToKeys!!.length()) {
                                                        val v = namesToKeys.opt(i) as JSONObject
                                                        eventBuilder.setCustomDimension(v.optInt("gaIndex"), v.optString("result"))
                                                    }
                                                    tracker.send(eventBuilder.build())
                                                }
                                            }
                                        }
                                        else if (a.optInt("dataCount") == 4) {
                                            // The category is used literally without resolution.
                                            // action, label and value go through resolveFromValue,
                                            // which returns "" when the value has no from list.
                                            val category = a.optString("eventCategory")
                                            val action = resolveFromValue(a, true, a.optString("eventAction"), "eventAction")
                                            val label = resolveFromValue(a, true, a.optString("eventLabel"), "eventLabel")
                                            val eventValue = digitsOnly(resolveFromValue(a, true, a.optString("eventValue"), "eventValue")).toDouble().toLong()
                                            val eventApplication = JioPosApplication.instance
                                            if (AnalyticsLogger.useFirebase == true) {
                                                AnalyticsLogger.firebaseAnalytics.logEvent(AnalyticsLogger.sanitizeName(category), Bundle().apply {
                                                    putString("Action", action)
                                                    putString("Label", label)
                                                    putLong("eventValue", eventValue)
                                                })
                                            } else {
                                                // Sends one event with no custom dimensions on the
                                                // app tracker.
                                                eventApplication.getTracker(trackerId)
                                                    .send(HitBuilders.EventBuilder().setCategory(category)
                                                        .setAction(action).setLabel(label).setValue(eventValue).build())
                                            }
                                        }
                                        else if (a.optInt("dataCount") == 6) {
                                            val category = a.optString("eventCategory")
                                            val action = resolveFromValue(a, true, a.optString("eventAction"), "eventAction")
                                            val label = resolveFromValue(a, true, a.optString("eventLabel"), "eventLabel")
                                            val eventValue = digitsOnly(resolveFromValue(a, true, a.optString("eventValue"), "eventValue")).toDouble().toLong()
                                            // gaIndex defaults to 1 when absent, so the single
                                            // dimension lands on Failure_reason in Firebase or on
                                            // dimension 1 in the tracker.
                                            val gaIndex = a.optInt("gaIndex", 1)
                                            val gaValue = resolveFromValue(a, true, a.optString("gaValue"), "gaValue")
                                            val eventApplication = JioPosApplication.instance
                                            if (category != null && action != null && label != null && gaValue != null) {
                                                if (AnalyticsLogger.useFirebase == true) {
                                                    AnalyticsLogger.firebaseAnalytics.logEvent(AnalyticsLogger.sanitizeName(category), Bundle().apply {
                                                        putString("Action", action)
                                                        putString("Label", label)
                                                        putLong("eventValue", eventValue)
                                                        when(gaIndex){
                                                            1-> putString("Failure_reason", gaValue)
                                                            2-> putString("User_role", gaValue)
                                                            5-> putString("Plan_category", gaValue)
                                                            6-> putString("Pack_name", gaValue)
                                                            7-> putString("Bill_type", gaValue)
                                                            8-> putString("Transaction_id", gaValue)
                                                            9-> putString("Product_Type", gaValue)
                                                        }
                                                    })
                                                } else {
                                                    eventApplication.getTracker(trackerId)
                                                        .send(HitBuilders.EventBuilder()
                                                            .setCategory(category).setAction(action).setLabel(label).setValue(eventValue)
                                                            .setCustomDimension(gaIndex, gaValue).build())
                                                }
                                            }
                                        } else {
                                            // Any other dataCount, including 0 when the key is
                                            // missing, is passed to AnalyticsLogger.logEvent with
                                            // two dimensions whose indexes default to 1 and 2.
                                            AnalyticsLogger.logEvent(
                                                category = a.optString("eventCategory"),
                                                action = resolveFromValue(a, true, a.optString("eventAction"), "eventAction"),
                                                label = resolveFromValue(a, true, a.optString("eventLabel"), "eventLabel"),
                                                eventValue = digitsOnly(resolveFromValue(a, true, a.optString("eventValue"), "eventValue")).toDouble().toLong(),
                                                dimension1 = a.optInt("gaIndex", 1),
                                                dimension1Value = resolveFromValue(a, true, a.optString("gaValue"), "gaValue"),
                                                dimension2 = a.optInt("gaIndex2", 2),
                                                dimension2Value = resolveFromValue(a, true, a.optString("gaValue2"), "gaValue2")
                                            )
                                        }

                                    } else if (request == "trackScreen") {
                                        Log.d("n", "=== GA track screen ===")
                                        // The screen name is read from the value's own trackScreen
                                        // key.
                                        AnalyticsLogger.logScreen(a.optString("trackScreen"))
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Emitted once all sources are processed. Nothing here reports whether any push or log
        // call succeeded.
        return ActionObservable.just(true)
    }

    /**
     * Turns a value's from list into an ordered map from name to resolved text. Entries whose name
     * or resolved text is empty are skipped, and a later entry with the same name replaces the
     * earlier one. Returns null when from is missing, not an array, or empty, but returns an empty
     * map when entries exist and all of them are skipped.
     */
    fun buildParamMap(data: JSONObject): Map<String, Any?>? {
        if (data.has("from")) {
            val npValues = data.optJSONArray("from")
            if (npValues != null && npValues.length() > 0) {
                val map: MutableMap<String, Any?> = LinkedHashMap()
                for (value: JSONObject in ViewActions.asIterable<JSONObject>(npValues)) {
                    val name = value.optString("name")
                    val type = value.optString("type")
                    val actionValue = value.optString("value")
                    val res = resolveValue(pushData, type, actionValue)
                    if (!TextUtils.isEmpty(res) && !TextUtils.isEmpty(name)) {
                        map[name] = res
                    }
                }
                return map
            }
        }
        return null
    }

    /**
     * Looks for the from entry whose name equals fromValue and returns its resolved text,
     * rewritten for appSubType and status. Each entry with a different name that is met before a
     * match sets the result to defValue. A matching entry that resolves to empty is passed over
     * and the search continues. With no from list, an empty list, or isLabel false, the result is
     * "".
     */
    fun resolveFromValue(data: JSONObject, isLabel: Boolean, defValue: String, fromValue: String) :String{
        var returnValue = ""
        if(data.has("from") && isLabel) {
            val npValues = data.optJSONArray("from")
            if (npValues != null) {
                if (npValues.length() > 0) {
                    for (v: JSONObject in ViewActions.asIterable<JSONObject>(npValues)) {
                        val name = v.optString("name")
                        val type = v.optString("type")
                        val value = v.optString("value")
                        if (name == fromValue) {
                            val resolved: String? = resolveValue(pushData, type, value)
                            if(!resolved.isNullOrEmpty() && !name.isNullOrEmpty()) {
                                returnValue = resolved
                                // value is the descriptor's own value field, not the resolved
                                // text. Example: a descriptor whose value is appSubType and which
                                // resolves to "03" returns "Device Partner", while "09" is
                                // returned unchanged.
                                if (value == "appSubType") {
                                    returnValue = when (returnValue) {
                                        "", "01" -> {
                                            "Recharge Partner"
                                        }
                                        "02" -> {
                                            "Activation Partner"
                                        }
                                        "03" -> {
                                            "Device Partner"
                                        }
                                        "04" -> {
                                            "Upgrade Activation Partner"
                                        }
                                        "05" -> {
                                            "Upgrade Device Partner"
                                        }
                                        "06" -> {
                                            "Resident Partner"
                                        }
                                        "07" -> {
                                            "Upgrade Recharge to Resident"
                                        }
                                        "08" -> {
                                            "Upgrade Activation to Resident"
                                        }
                                        else -> {
                                            returnValue
                                        }
                                    }
                                } else if (value == "status") {
                                    // Status results of "1" and "0" become Success and Failure.
                                    // Any other status text passes through unchanged.
                                    if (returnValue == "1") {
                                        returnValue = "Success"
                                    } else if (returnValue == "0") {
                                        returnValue = "Failure"
                                    }
                                }
                                // The first usable match ends the search, so later entries with
                                // the same name are ignored.
                                break;
                            }
                        } else {
                            returnValue = defValue
                        }
                    }
                }
            }
        }
        return returnValue
    }
    companion object {
        @JvmStatic
        fun digitsOnly(input: String): String {
            val m = Pattern.compile("[^0-9]").matcher(input)
            val digits = m.replaceAll("")
            return if (digits.length == 0) "0" else digits
        }
    }

    /**
     * Returns the resolved text of the first entry whose name and resolved text are both
     * non-empty, with the same appSubType and status rewriting as resolveFromValue. If no entry
     * qualifies, it returns defValue. It does not match on a particular name, so any named entry
     * can supply the result.
     */
    fun resolveArrayValue(source: JSONArray, defValue: String): String {
        var res : String = defValue
        //if not null
        if (!source.isNull(0)) {
            for (map: JSONObject in ViewActions.asIterable<JSONObject>(source)) {
                val name = map.optString("name")
                val type = map.optString("type")
                val value = map.optString("value")
                val resolvedValue: String? = resolveValue(pushData, type, value)
                //first will be "resolvedValue"
                //second "defValue"
                if (!resolvedValue.isNullOrEmpty() && !name.isNullOrEmpty()) {
                    res = resolvedValue
                    // Example: a descriptor whose value is appSubType and which resolves to "06"
                    // gives "Resident Partner". Codes outside 01 to 08 are kept as they are.
                    if (value == "appSubType") {
                        res = when (resolvedValue) {
                            "","01" -> {
                                "Recharge Partner"
                            }
                            "02" -> {
                                "Activation Partner"
                            }
                            "03" -> {
                                "Device Partner"
                            }
                            "04" -> {
                                "Upgrade Activation Partner"
                            }
                            "05" -> {
                                "Upgrade Device Partner"
                            }
                            "06" -> {
                                "Resident Partner"
                            }
                            "07" -> {
                                "Upgrade Recharge to Resident"
                            }
                            "08" -> {
                                "Upgrade Activation to Resident"
                            }
                            else -> {
                                resolvedValue
                            }
                        }
                    } else if (value == "status") {
                        // A status of "1" becomes Success and "0" becomes Failure. Any other
                        // status text is returned as resolved.
                        if (resolvedValue == "1") {
                            res = "Success"
                        } else if (resolvedValue == "0") {
                            res = "Failure"
                        }
                    }
                    // Stops at the first qualifying entry, so later entries cannot replace it.
                    break
                }
            }
        }
        return res
    }
}
