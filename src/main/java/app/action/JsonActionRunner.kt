/*
 * Runs a JSON-configured action that makes an API call through a two-stage reactive chain, then
 * moves values between the response, preferences, the activity bundle and other components. run2
 * may first switch the inherited card to a configured component and start its OTP timer, then
 * builds a Single from ApiCallHandler stage 0 and flatMaps it through stage 1; both stages receive
 * this runner. buildParams assembles the request Bundle from the config "params" entries, drawing
 * on component values, preferences, the activity bundle, extras and getActionValue. The save and
 * store helpers write into the shared PreferenceStore, into the activity bundle through
 * addToBundle, or into target components. The companion's applyResponseTransforms rewrites the
 * action config in place from a response and can merge stored status fields into a response array.
 */
package app.action

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import app.action2.ViewActions
import app.adapters.JsonStatusComparator as JsonObjectComparator
import app.adapters.PreferenceStore
import app.bus.ApiPermissionBus
import app.card.BaseComponent
import app.crypto.CryptoUtils
import app.log.Timber
import app.model.CardEventHolder
import app.network.NoInternetException
import com.google.gson.Gson
import com.galsavik.poslite.utils.AppUtils
import com.galsavik.poslite.utils.DateUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import permission.PermissionRequest2
import permission.PermissionUtils
import push.util.isNotNull
import com.google.gson.reflect.TypeToken as TypeCapture
import io.reactivex.Observable as ActionObservable
import java.lang.reflect.Type
import java.util.Collections

/**
 * Action subclass driven by config, the action's JSON. The optional extras object is the value
 * source whenever an entry asks for type "api" without an explicit response. Helpers here read and
 * sometimes reassign the inherited card, so run2's OTP step changes which component later helpers
 * act on.
 */
class JsonActionRunner(component: BaseComponent<*>, config: JSONObject, extras: JSONObject?) :
    Action(component, config, extras) {

    @JvmField var stringValue: String? = null
    /**
     * Holds the suffix computed by the latest getActionValue call. Each call overwrites it,
     * including with null, so a value left from one entry never carries over to the next.
     */
    var resolvedValue: String? = ""
    /**
     * A single store, built from the inherited context, that every save, store and buildParams
     * helper on this runner reads from and writes to.
     */
    @JvmField val prefs = PreferenceStore(context)
    /**
     * These three keys only gate DateUtils.parseCardValue in buildParams and in putParseAsJson's
     * id branch. The preferenceGet branch of putParseAsJson checks the literal names, so changing
     * these vars does not affect that branch.
     */
    var monthParseKey: String = "parseAsMonth"
    var yearParseKey: String = "parseAsYear"
    var dateParseKey: String = "parseAsDate"

    /**
     * When "autoFetchOtpOnClick" is present, the component with its "id" becomes card and its OTP
     * timer starts before the API chain is built. A missing id reads as 0. If findCard returns
     * null, the !! throws NullPointerException before any request is made.
     */
    override fun run2(): ActionObservable<Boolean> {
        if (config.has("autoFetchOtpOnClick")) {
            val optJSONObject = config.optJSONObject("autoFetchOtpOnClick") ?: JSONObject()
            card = findCard(optJSONObject.optInt("id"))!!
            card.startOtpTimer()
        }
        // Stage 0 produces the API JSON and stage 1 maps it to a Boolean SingleSource. The same
        // handler type plays both roles, hence the unchecked casts. Nothing runs until the
        // returned Observable is subscribed.
        @Suppress("UNCHECKED_CAST")
        val single = io.reactivex.Single.create(ApiCallHandler(this, 0) as io.reactivex.SingleOnSubscribe<JSONObject>)
        @Suppress("UNCHECKED_CAST")
        val chained = single.flatMap(ApiCallHandler(this, 1) as io.reactivex.functions.Function<JSONObject, io.reactivex.SingleSource<Boolean>>)
        return chained.toObservable()
    }

    /**
     * Reads the "saveBalanceFlag" object. With an "id", the value comes from that component under
     * "key" and is stored only if it is non-empty. Without one, the literal "value" is stored even
     * when empty. Example: {"key":"bal","value":"10"} stores bal=10.
     */
    fun saveBalance(json: JSONObject) {
        if (!json.has("saveBalanceFlag") || json.optJSONObject("saveBalanceFlag") == null) {
            return
        }
        val balanceFlag = json.optJSONObject("saveBalanceFlag") ?: return
        val key = balanceFlag.optString("key")
        val value: String = balanceFlag.optString("value")
        if (balanceFlag.has("id")) {
            val componentById = findCard(balanceFlag.optInt("id"))
            // getComponentValue is always called on the current card, with the looked-up component
            // passed in as an argument.
            val valueFromView = card.getComponentValue(componentById, key)
            if (!TextUtils.isEmpty(valueFromView)) {
                prefs.putString(key, valueFromView)
            }
        } else {
            prefs.putString(key, value)
        }
    }

    /**
     * "saveInBundleArray" takes precedence over "saveInBundle". Every resulting value goes through
     * addToBundle, so nothing is saved unless the item also sets addToActivityBundle to true.
     */
    @Throws(JSONException::class)
    fun saveInBundle(actionJson: JSONObject, apiResponse: JSONObject?) {
        var key = ""
        var items: JSONArray
        var item: JSONObject?
        var value: String?
        if (actionJson.has("saveInBundleArray")) {
            items = actionJson.optJSONArray("saveInBundleArray") ?: JSONArray()
            for (i in 0 until items.length()) {
                item = items.optJSONObject(i)
                if (item != null) {
                    key = item.optString("key")
                    val apiData = extras
                    // Sources are tried in order: preference key, then the extras field, then the
                    // apiResponse field (only when extras is null), then the literal "value".
                    value = if (item.has("getBundleValueFromPref")) {
                        prefs.getString(item.optString("getBundleValueFromPref"))
                    } else if (item.has("getValueFromApi") && apiData != null) {
                        apiData.optString(item.optString("getValueFromApi"))
                    } else if (item.has("getValueFromApi") && extras == null && apiResponse != null) {
                        if (item.has("ignoreNullValues")
                            && apiResponse.optString(item.optString("getValueFromApi")).toString().isNotNull()
                            && apiResponse.optString(item.optString("getValueFromApi")) != "null"
                        ) {
                            apiResponse.optString(item.optString("getValueFromApi")).toString()
                        } else {
                            ""
                        }
                    } else {
                        item.optString("value")
                    }
                    addToBundle(item, key, value)
                }
            }
        } else if (actionJson.has("saveInBundle")) {
            // The single form stores only the literal key/value pair. A non-object "saveInBundle"
            // leaves key empty, and addToBundle then returns early because obj is null.
            item = actionJson.optJSONObject("saveInBundle")
            var bundleValue = ""
            if (item != null) {
                key = item.optString("key")
                bundleValue = item.optString("value")
            }
            addToBundle(item, key, bundleValue)
        }
    }

    /**
     * Handles the single "saveInKeyValue" object first and then "saveInKeyValueArray"; both can
     * run in one call. Each value comes from a component (getValueFromId, read under the same
     * key), from a preference (array form only) or from a literal, and is written into the
     * component named by "id" via putValue.
     */
    fun saveInKeyValue(json: JSONObject) {
        if (json.has("saveInKeyValue")) {
            val keyValueJson = json.optJSONObject("saveInKeyValue")
            if (keyValueJson != null) {
                val key = keyValueJson.optString("key")
                val value: String?
                if (keyValueJson.has("getValueFromId")) {
                    val componentById = findCard(keyValueJson.optInt("getValueFromId"))
                    value = card.getComponentValue(componentById, key)
                } else {
                    value = keyValueJson.optString("value")
                }
                val target = findCard(keyValueJson.optInt("id"))
                // This return leaves the whole method, so a missing target in the single form also
                // skips the array section.
                if (target == null) {
                    return
                }
                target.putValue(key, value)
            }
        }
        if (json.has("saveInKeyValueArray")) {
            val items = json.optJSONArray("saveInKeyValueArray") ?: JSONArray()
            for (i in 0 until items.length()) {
                val item = items.optJSONObject(i)
                if (item != null) {
                    val key = item.optString("key")
                    val value: String?
                    if (item.has("getValueFromId")) {
                        val componentById = findCard(item.optInt("getValueFromId"))
                        value = card.getComponentValue(componentById, key)
                    } else if (item.has("getValueFromPref")) {
                        value = prefs.getStringOrDefault(
                            item.optString("getValueFromPref"),
                            "")
                    } else {
                        value = item.optString("value")
                    }
                    val target = findCard(item.optInt("id"))
                    // Returning here stops at the first item whose target is missing; later items
                    // in the array are not applied.
                    if (target == null) {
                        return
                    }
                    target.putValue(key, value)
                }
            }
        }
    }

    /**
     * For each nextValue entry with a name and a "from" object, the value is taken from the
     * response when from.type is "api" and the response has that name; otherwise it comes from
     * getActionValue. The value is offered to addToBundle and also written into from.value. That
     * write mutates the config, which is how findNextValue later returns it.
     */
    fun applyNextValues(response: JSONObject?, json: JSONObject) {
        var value: String?
        if (json.has("nextValue")) {
            try {
                val nextValues = json.optJSONArray("nextValue")
                if (nextValues != null) {
                    for (i in 0 until nextValues.length()) {
                        val jsonObj = nextValues.optJSONObject(i)
                        val name = jsonObj.optString("name")
                        if (!TextUtils.isEmpty(name) && jsonObj.has("from")) {
                            // A "from" that is not an object ends the whole method, not just this
                            // entry.
                            val jsonFrom = jsonObj.optJSONObject("from") ?: return
                            val type = jsonFrom.optString("type")
                            if (!type.isNullOrEmpty() && "api".equals(type, true) && response!!.has(name)) {
                                addToBundle(jsonFrom, name, response.getString(name))
                                jsonFrom.put("value", response.optString(name))
                            } else {
                                value = getActionValue(jsonObj)
                                addToBundle(jsonFrom, name, value)
                                jsonFrom.put("value", value)
                            }
                        }
                    }
                }
            } catch (e: JSONException) {
                // A JSONException, for example from getString, is logged and stops the remaining
                // entries.
                Timber.logDebugThrowable(e)
            }
        }
    }

    /**
     * "prefstore" stores response values and "prefremove" blanks keys; prefremove is read only
     * when prefstore is absent. Separately, each keyValuePrefstore entry stores response[apiValue]
     * under prefKey. With a null response, the value passed is null.
     */
    @Throws(JSONException::class)
    fun storePrefs(response: JSONObject?, json: JSONObject) {
        if (json.has("prefstore")) {
            applyPrefStore(response, json.optJSONArray("prefstore"), true)
        } else if (json.has("prefremove")) {
            applyPrefStore(response, json.optJSONArray("prefremove"), false)
        }
        if (json.has("keyValuePrefstore")) {
            val readableArr = json.optJSONArray("keyValuePrefstore")
            if (readableArr != null) {
                for (i in 0 until readableArr.length()) {
                    prefs.putString(
                        (readableArr.get(i) as JSONObject).optString("prefKey"),
                        response?.optString((readableArr.get(i) as JSONObject).optString("apiValue"))
                    )
                }
            }
        }
    }

    /**
     * Writes into the card's activity bundle only when obj sets addToActivityBundle to true and
     * both key and value are non-empty. The updated bundle is then pushed back through
     * putExtrasInIntent.
     */
    fun addToBundle(obj: JSONObject?, key: String?, value: String?) {
        if (obj == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return
        }
        if (!obj.has("addToActivityBundle") || !obj.optBoolean("addToActivityBundle")) {
            return
        }
        val owner = card
        val componentActivityBundle = owner.getActivityBundle(owner)
        componentActivityBundle.putString(key, value)
        card.putExtrasInIntent(componentActivityBundle, card)
    }

    /**
     * Does nothing for a null or already disposed emitter. A NoInternetException is passed through
     * unchanged so subscribers can tell it apart. Every other throwable is replaced by a generic
     * user-facing message, and its original cause is not attached.
     */
    fun reportError(emitter: io.reactivex.SingleEmitter<*>?, throwable: Throwable) {
        if (emitter != null) {
            val singleEmitter = emitter
            if (!singleEmitter.isDisposed()) {
                if (throwable is NoInternetException) {
                    singleEmitter.onError(throwable)
                } else {
                    singleEmitter.onError(
                        Exception("We are unable to process your request at this moment. Please try again later.")
                    )
                }
            }
        }
    }

    /**
     * Returns true when the action must wait on permissions and false when no "permissions" config
     * exists or all are already granted. With isAllPermissionGranted, only the missing permissions
     * are requested, along with a flag for whether optional permissions exist. Otherwise one
     * ApiPermissionBus event per item is posted to the CardEventHolder bus.
     */
    fun checkPermissions(): Boolean {
        var granted = false
        if (config.has("permissions")) {
            val jsonObject = this.config.optJSONObject("permissions")
            val permissionRequest = PermissionRequest2(this.context, jsonObject, this.config)
            if (PermissionUtils.hasPermissions(ViewActions.findActivity(this.context), permissionRequest.permissions)) {
                return false
            }
            if (this.config.has("isAllPermissionGranted") && this.config.optBoolean("isAllPermissionGranted")) {
                val list = PermissionUtils.getMissingPermissions(ViewActions.findActivity(this.context), permissionRequest.permissions)
                val findActivity = ViewActions.findActivity(this.context)
                val permissionList: List<String>? = permissionRequest.optionalPermissions
                PermissionUtils.requestPermissions(findActivity, permissionRequest, list, !permissionList.isNullOrEmpty())
                return true
            }
            if (!PermissionUtils.hasPermissions(ViewActions.findActivity(this.context), permissionRequest.permissions)) {
                val itemList = permissionRequest.itemList
                if (itemList != null) {
                    // The !! throws if itemList exists but its items list is null.
                    for (item in itemList.items!!) {
                        CardEventHolder.getInstance().bus.onNext(ApiPermissionBus(this.context, permissionRequest, this.extras, item))
                    }
                }
                granted = true
            }
        }
        return granted
    }

    /**
     * Gson turns keys into a list of strings. For each key, a key the response has is stored with
     * its value when store is true, or with "" when it is false. A "___" key reads an array
     * element's field and does not consult store. Any other key is stored as "".
     */
    @Throws(JSONException::class)
    fun applyPrefStore(response: JSONObject?, keys: JSONArray?, store: Boolean) {
        var prefValue: String
        if (keys != null && keys.length() != 0) {
            val list = Gson().fromJson<List<String>>(keys.toString(), StringListToken().type)
            val size = list.size
            for (j in 0 until size) {
                val prefKey = list[j]
                if (response != null && response.has(prefKey)) {
                    prefValue = if (store) response.optString(prefKey) else ""
                    prefs.putString(prefKey, prefValue)
                } else if (prefKey.contains("___")) {
                    // Keys of the form arrayKey___index___field read a field of an element in a response array.
                    val lastPartRegex = "[^___]*$".toRegex()
                    // Example: "items___2___name" gives arrayKey "items" from the first regex,
                    // index 2 from the middle one and fieldKey "name" from the trailing run of
                    // non-underscore characters. A non-numeric middle part makes toInt throw
                    // NumberFormatException.
                    val firstPartRegex = ".+?(?=___)".toRegex()
                    val indexRegex = "(?<=___)(.*?)(?=___)".toRegex()
                    val index = indexRegex.find(prefKey, 0)?.value?.toInt()
                    val arrayKey = firstPartRegex.find(prefKey, 0)?.value
                    val fieldKey = lastPartRegex.find(prefKey, 0)?.value
                    if (index != null && arrayKey != null && fieldKey != null) {
                        var element: Any? = null
                        if (response != null) {
                            val array = response.optJSONArray(arrayKey)
                            if (array != null) {
                                // An index past the array's end makes get throw JSONException,
                                // which propagates to the caller as declared.
                                element = array.get(index)
                            }
                        }
                        // A missing response or array, or an element that is not an object, stores
                        // "" under the full composite key.
                        prefs.putString(prefKey, (element as? JSONObject)?.optString(fieldKey) ?: "")
                    }
                } else {
                    prefs.putString(prefKey, "")
                }
            }
        }
    }

    /**
     * Searches the nextValue entries for the one named key. For "api" and "nextValue" types it
     * returns from.value, which applyNextValues wrote earlier. It returns null when no such entry
     * returns a value.
     */
    @Throws(JSONException::class)
    fun findNextValue(json: JSONObject, key: String): String? {
        if (json.has("nextValue")) {
            try {
                val readableArr = json.optJSONArray("nextValue") ?: JSONArray()
                for (i in 0 until readableArr.length()) {
                    val jsonObj = readableArr.optJSONObject(i)
                    val name = jsonObj.optString("name")
                    if (!TextUtils.isEmpty(name) && name == key && jsonObj.has("from")) {
                        val jsonObjectFrom = jsonObj.optJSONObject("from") ?: JSONObject()
                        val type = jsonObjectFrom.optString("type")
                        if (!"api".equals(type, true) && !"nextValue".equals(type, true)) {
                            getActionValue(jsonObjectFrom)
                        } else {
                            return jsonObjectFrom.optString("value")
                        }
                    }
                }
            } catch (e: JSONException) {
                Timber.logDebugThrowable(e)
            }
        }
        return null
    }

    /**
     * Builds a value in two parts. An optional appendValueFrom suffix is resolved into
     * resolvedValue, then a base value is chosen by from.type. When "separator" is present and the
     * suffix is non-empty, the result is base + separator + suffix. Example: from
     * {"type":"default","value":"91","separator":"-","appendValueFrom":{"type":"prefs","value":"mobile"}}
     * with pref mobile=98765 gives "91-98765". An unknown from.type logs and returns null.
     */
    @Throws(JSONException::class)
    fun getActionValue(readObj: JSONObject): String? {
        var appendedValue: String?
        if (readObj.has("name") && readObj.has("from")) {
            val jsonObject = readObj.optJSONObject("from") ?: JSONObject()
            if (jsonObject.has("appendValueFrom")) {
                val jsonAppend = jsonObject.optJSONObject("appendValueFrom") ?: JSONObject()
                val appendType = jsonAppend.optString("type")
                val appendFrom = jsonAppend.optString("value")
                appendedValue = appendFrom
                if (appendType != null) {
                    when (appendType) {
                        "api" -> {
                            // Passes extras, the type and the field name to the inherited
                            // resolveValue.
                            appendedValue = resolveValue(extras, appendType, appendFrom)
                        }
                        "prefs" -> {
                            // Decryption happens only when "decrypt" is present and true; see
                            // getPrefValue.
                            val decrypt = jsonAppend.has("decrypt") && jsonAppend.optBoolean("decrypt")
                            appendedValue = getPrefValue(appendFrom, decrypt)
                        }
                        "id" -> {
                            // Reads the component through getValue2 and then applies the append
                            // object's own optional regex.
                            appendedValue = applyRegex(jsonAppend, getValue2(appendType, appendFrom))
                        }
                        "default" -> {
                            // the configured value is appended as it is
                        }
                        else -> {
                            // An unrecognised append type clears the suffix, so the base value is
                            // returned without a separator.
                            appendedValue = null
                            Timber.logVerbose("getValue not found")
                        }
                    }
                } else {
                    appendedValue = null
                    Timber.logVerbose("getValue not found")
                }
            } else {
                appendedValue = null
            }
            // Set before the base is computed, so the separator test below sees only this call's
            // suffix.
            resolvedValue = appendedValue
            val fromType = jsonObject.optString("type")
            val fromValue = jsonObject.optString("value")
            val hasResolved = !TextUtils.isEmpty(resolvedValue)
            val hasSeparator = jsonObject.has("separator")
            if (fromType != null) {
                if (fromType.equals("activity")) {
                    return if (hasSeparator && hasResolved) {
                        // For "activity", the bundle is read by from.value, or by the entry's name
                        // when from.value is empty (see getBundleValue).
                        getBundleValue(fromValue, readObj.optString("name")) + jsonObject.optString("separator") + resolvedValue
                    } else {
                        getBundleValue(fromValue, readObj.optString("name"))
                    }
                } else if (fromType.equals("id")) {
                    return if (hasSeparator && hasResolved) {
                        // For "id", the base is the component value after the from object's
                        // optional regex.
                        applyRegex(
                            jsonObject,
                            getValue2(fromType, fromValue)
                        ) + jsonObject.optString("separator") + resolvedValue
                    } else {
                        applyRegex(
                            jsonObject,
                            getValue2(fromType, fromValue)
                        )
                    }
                } else if (fromType.equals("api")) {
                    return if (hasSeparator && hasResolved) {
                        resolveValue(
                            extras,
                            fromType,
                            fromValue
                        ) + jsonObject.optString("separator") + resolvedValue
                    } else {
                        resolveValue(
                            extras,
                            fromType,
                            fromValue
                        )
                    }
                } else if (fromType.equals("prefs")) {
                    return if (hasSeparator && hasResolved) {
                        getPrefValue(
                            fromValue,
                            jsonObject.has("decrypt") && jsonObject.optBoolean("decrypt")
                        ) + jsonObject.optString("separator") + resolvedValue
                    } else {
                        getPrefValue(
                            fromValue,
                            jsonObject.has("decrypt") && jsonObject.optBoolean("decrypt")
                        )
                    }
                } else if (fromType.equals("nextValue")) {
                    return if (hasSeparator && hasResolved) {
                        // "nextValue" reads the runner's own config rather than readObj, so the
                        // value must already have been stored there by applyNextValues.
                        findNextValue(
                            this.config,
                            readObj.optString("name")
                        ) + jsonObject.optString("separator") + resolvedValue
                    } else {
                        findNextValue(
                            this.config,
                            readObj.optString("name")
                        )
                    }
                } else if (fromType.equals("default")) {
                    return if (hasSeparator && hasResolved) {
                        // "default" uses the literal from.value as the base.
                        fromValue + jsonObject.optString("separator") + resolvedValue
                    } else {
                        fromValue
                    }
                }
            }
            Timber.logVerbose("getActionValue not found")
        }
        return null
    }

    /**
     * Every bundle starts with "mobile" and "appSubType" from the activity bundle, defaulting to
     * "". Each params entry is handled by the first branch whose keys match. After that,
     * getActionValue runs on the same entry, and a non-empty result overwrites the value under its
     * name. A JSONException stops the loop but keeps what was already added.
     */
    fun buildParams(): Bundle {
        var key: String
        val bundle = Bundle()
        bundle.putString("mobile", card.getActivityBundle(card).getString("mobile", ""))
        bundle.putString(
            "appSubType",
            card.getActivityBundle(card).getString("appSubType", "")
        )
        if (!config.has("params")) {
            return bundle
        }
        try {
            var actionValue: String?
            val params = config.optJSONArray("params") ?: JSONArray()
            for (i in 0 until params.length()) {
                val obj = params.optJSONObject(i)
                // Id branch: the component value can be replaced by the current time, then
                // date-parsed, then shifted by addExtraDay days. Parsing runs before the shift,
                // and only a non-empty result is stored.
                if (obj.has("name") && obj.has("id")) {
                    val componentById = findCard(obj.getInt("id"))
                    key = obj.optString("name")
                    val viewKey = obj.optString("key")
                    var cardValue: String? = card.getComponentValue(componentById, viewKey)
                    if (obj.has("currentDateTime")) {
                        cardValue = DateUtils.getCurrentDateTimeString()
                    }
                    if (obj.has(monthParseKey) || obj.has(yearParseKey) || obj.has(dateParseKey)) {
                        cardValue = DateUtils.parseCardValue(obj, cardValue!!)
                    }
                    if (obj.has("addExtraDay")) {
                        cardValue = DateUtils.addDaysToDateString(cardValue!!, obj.optInt("addExtraDay"))
                    }
                    if (!TextUtils.isEmpty(cardValue)) {
                        bundle.putString(key, cardValue)
                    }
                } else if (obj.has("name") && obj.has("ids")) {
                    // Joins values from several components, such as single-digit OTP boxes. If the
                    // joined text is empty or its length differs from "length" (default 6), the
                    // whole bundle is returned at once and the remaining params are skipped.
                    // Example: "12345" with the default length returns early.
                    val ids = obj.optJSONArray("ids") ?: return bundle
                    val stringBuilder = StringBuilder()
                    for (j in 0 until ids.length()) {
                        val idItem = ids.optJSONObject(j)
                        val componentById = findCard(idItem.optInt("idValue"))
                        val viewKey = idItem.optString("key")
                        stringBuilder.append(card.getComponentValue(componentById, viewKey))
                    }
                    key = obj.optString("name")
                    if (TextUtils.isEmpty(stringBuilder.toString()) || stringBuilder.length != obj.optInt("length", 6)) {
                        return bundle
                    }
                    bundle.putString(key, stringBuilder.toString())
                } else if (obj.has("name") && obj.has("preferenceGet")) {
                    // Reads a preference with or without a default. If a date-parse key is
                    // present, the value is re-read without the default, parsed, and stored in
                    // place of the first.
                    if (obj.has("default")) {
                        key = obj.optString("name")
                        bundle.putString(key, prefs.getStringOrDefault(obj.optString("preferenceGet"), obj.optString("default")))
                    } else {
                        key = obj.optString("name")
                        bundle.putString(key, prefs.getString(obj.optString("preferenceGet")))
                    }
                    if (obj.has(monthParseKey) || obj.has(yearParseKey) || obj.has(dateParseKey)) {
                        key = obj.optString("name")
                        bundle.putString(key, DateUtils.parseCardValue(obj, prefs.getString(obj.optString("preferenceGet"))))
                    }
                } else if (obj.has("key") && obj.has("value")) {
                    bundle.putString(obj.optString("key"), obj.optString("value"))
                } else if (obj.has("name") && obj.has("parseAsJson")) {
                    putParseAsJson(obj, bundle)
                } else if (obj.has("name") && obj.has("bundleViewId")) {
                    key = obj.optString("name")
                    bundle.putString(
                        key,
                        card.getActivityBundle(card)
                            .getString(obj.optString("bundleViewId"))
                    )
                } else if (obj.has("name") && obj.has("valueFromBundle")) {
                    // Parses the activity bundle's "apiAllData" string as JSON. An empty or
                    // missing value throws JSONException, which the catch below turns into an
                    // early end of the loop.
                    bundle.putString(obj.optString("name"),
                        JSONObject(
                            card.getActivityBundle(card)
                                .getString("apiAllData", "")
                        )
                            .getString(obj.optString("valueFromBundle")))
                } else if (obj.has("name") && obj.has("value") && obj.has("type") && obj.optString(
                        "type"
                    ) == "api"
                ) {
                    // When extras is null, null is stored under the name.
                    bundle.putString(
                        obj.optString("name"),
                        extras?.optString(obj.optString("value"))
                    )
                } else if (obj.has("name") && obj.has("map_key")) {
                    // Takes the activity's eventQueue values for "map_key", converts them to a
                    // string and removes every space.
                    bundle.putString(
                        obj.optString("name"),
                        ViewActions.findActivity(context)
                            .eventQueue
                            .getValues(
                                obj.optString("map_key")
                            ).toString()
                            .replace(" ", "")
                    )
                }
                // Runs for every entry, including those already handled by a branch above.
                actionValue = getActionValue(obj)
                if (!TextUtils.isEmpty(actionValue)) {
                    bundle.putString(obj.optString("name"), actionValue)
                }
            }
        } catch (e: JSONException) {
            Timber.logDebugThrowable(e)
        }

        return bundle
    }

    /**
     * An empty key falls back to fallbackKey, which callers pass as the entry's name.
     */
    fun getBundleValue(key: String, fallbackKey: String): String? {
        val owner = card
        val activityBundle = owner.getActivityBundle(owner)
        return if (TextUtils.isEmpty(key)) activityBundle.getString(fallbackKey) else activityBundle.getString(key)
    }

    /**
     * With decrypt, the stored value and the stored "sessionId" go to
     * CryptoUtils.decryptBase64ToString, and a null result becomes "". Without decrypt, the raw
     * stored string is returned.
     */
    fun getPrefValue(key: String, decrypt: Boolean): String {
        if (decrypt) {
            val decrypted = CryptoUtils.decryptBase64ToString(
                prefs.getString(key),
                prefs.getString("sessionId"),
                "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC"
            )
            return decrypted ?: ""
        }
        return prefs.getString(key)
    }

    /**
     * Collects name-to-value pairs from the nested "parseAsJson" array and stores them as a JSON
     * object string under the entry's name. The LinkedHashMap keeps the config order. Example:
     * {"name":"payload","parseAsJson":[{"name":"otp","ids":[...]}]} with digits 123456 stores
     * payload={"otp":"123456"}.
     */
    @Throws(JSONException::class)
    fun putParseAsJson(json: JSONObject, bundle: Bundle) {
        val map: MutableMap<String, String> = LinkedHashMap()
        val params = json.optJSONArray("parseAsJson") ?: return
        for (i in 0 until params.length()) {
            val item = params.optJSONObject(i)
            if (item.has("name") && item.has("id")) {
                val componentById = findCard(item.getInt("id"))
                val paramName = item.optString("name")
                val viewKey = item.optString("key")
                var cardValue = card.getComponentValue(componentById, viewKey)
                if (item.has(monthParseKey) || item.has(yearParseKey) || item.has(dateParseKey)) {
                    cardValue = DateUtils.parseCardValue(item, cardValue)
                }
                if (!TextUtils.isEmpty(cardValue)) {
                    map[paramName] = cardValue
                }
            } else if (item.has("name") && item.has("ids")) {
                val ids = item.optJSONArray("ids") ?: JSONArray()
                val stringBuilder = StringBuilder()
                for (j in 0 until ids.length()) {
                    val idItem = ids.optJSONObject(j)
                    val componentById = findCard(idItem.optInt("idValue"))
                    val viewKey = idItem.optString("key")
                    stringBuilder.append(card.getComponentValue(componentById, viewKey))
                }
                val paramName = item.optString("name")
                // Unlike buildParams, the joined length here is fixed at 6. Any other length logs
                // and breaks out, but pairs already collected are still serialized below.
                if (!TextUtils.isEmpty(stringBuilder.toString()) && stringBuilder.length == 6) {
                    map[paramName] = stringBuilder.toString()
                } else {
                    Timber.logVerbose("parseAsJson")
                    break
                }
            } else if (item.has("name") && item.has("preferenceGet")) {
                if (item.has("default")) {
                    // The !! throws if the store returns null for a missing key even with a
                    // default supplied.
                    map[item.optString("name")] = prefs.getStringOrDefault(
                        item.optString("preferenceGet"),
                        item.optString("default")
                    )!!
                } else {
                    map[item.optString("name")] = prefs.getString(item.optString("preferenceGet"))
                }
                // Overwrites the value read above with the date-parsed raw preference.
                if (item.has("parseAsMonth") || item.has("parseAsYear") || item.has("parseAsDate")) {
                    map[item.optString("name")] = DateUtils.parseCardValue(
                        item,
                        prefs.getString(item.optString("preferenceGet"))
                    )
                }
            }
        }
        bundle.putString(json.optString("name"), Gson().toJson(map))
    }

    /**
     * Captures the generic List<String> type so Gson in applyPrefStore can build a typed list.
     */
    class StringListToken : TypeCapture<List<String>>()

    companion object {

        /**
         * With a "regex" key, returns AppUtils.extractRegexGroup(value, pattern, 0); otherwise the
         * value is returned unchanged.
         */
        @JvmStatic
        fun applyRegex(jsonObject: JSONObject, value: String?): String? {
            return if (jsonObject.has("regex")) {
                AppUtils.extractRegexGroup(
                    value,
                    jsonObject.optString("regex"),
                    0
                )
            } else value
        }

        /**
         * Mutates actionConfig in place and returns it. A "structure" object short-circuits
         * everything else. With both "url" and "header", the url placeholders are filled from the
         * response. Otherwise, each name in "headers" the response has contributes its value to
         * "headersValues". Example: headers ["token","id"] with response {"id":"7"} gives ["7"],
         * so positions can shift.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun applyResponseTransforms(
            response: JSONObject?,
            actionConfig: JSONObject,
            context: Context
        ): JSONObject {
            if (actionConfig.has("structure")) {
                val structure = actionConfig.optJSONObject("structure") ?: JSONObject()
                if (structure.has("url") && structure.has("header")) {
                    structure.put("url", AppUtils.fillPlaceholder(structure.optString("url"), response))
                    return actionConfig
                }
                val listType: Type = object : TypeCapture<List<String>>() {}.type
                if (!structure.has("headers")) {
                    return actionConfig
                }
                val headers = structure.optJSONArray("headers")
                val headerNames = Gson().fromJson<List<String>>(headers?.toString(), listType)
                val headerValues = JSONArray()
                for (header in headerNames) {
                    if (response != null && response.has(header)) {
                        headerValues.put(response.optString(header))
                    }
                }
                structure.put("headersValues", headerValues)
                return actionConfig
            }
            // With passApiResponse, the response object itself is attached under "apiResponse".
            if (actionConfig.has("passApiResponse") && actionConfig.optBoolean("passApiResponse")) {
                actionConfig.put("apiResponse", response)
            }
            // Merges stored per-item status into a response array and persists it under respKey.
            // An empty stored value is first seeded with the current array, so on a first run
            // every item matches itself.
            if (response != null && actionConfig.has("respToPref") && actionConfig.optBoolean("respToPref")) {
                val preferenceStore = PreferenceStore(context)
                val respKey = actionConfig.optString("respKey")
                val responseArr = response.optJSONArray(actionConfig.optString("contentKeyFromArray"))
                var responseValue: String
                var storedValue: String
                if (responseArr != null && actionConfig.has("respKey")) {
                    if (preferenceStore.getString(respKey).length == 0) preferenceStore.putString(
                        respKey,
                        responseArr.toString()
                    )
                    // The stored text must be a valid JSON array; otherwise the constructor throws
                    // JSONException, which propagates.
                    val jsonPref = JSONArray(preferenceStore.getStringOrDefault(respKey, "[]"))
                    for (index1 in 0 until responseArr.length())
                        for (index2 in 0 until jsonPref.length()) {
                            // Items are matched across the response and stored arrays by the value
                            // under contentKeyTocheckFromAPI; every response/stored pair is
                            // compared.
                            responseValue = responseArr.optJSONObject(index1).optString(actionConfig.optString("contentKeyTocheckFromAPI"))
                            storedValue = jsonPref.optJSONObject(index2).optString(actionConfig.optString("contentKeyTocheckFromAPI"))
                            if (responseValue == storedValue) {
                                // On a match, the stored status is copied onto the response item.
                                // When that item's contentStatus equals valueofStatus, its id and
                                // statusKey are replaced by the configured integers.
                                responseArr.optJSONObject(index1).put(
                                    actionConfig.optString("statusKey"),
                                    jsonPref.optJSONObject(index2).optString(actionConfig.optString("statusKey"))
                                )
                                preferenceStore.putString(respKey, responseArr.toString())
                                if (responseArr.optJSONObject(index1).optString(actionConfig.optString("contentStatus")) == actionConfig.optString("valueofStatus")) {
                                    responseArr.optJSONObject(index1).put("id", actionConfig.optInt("contentUpdatedId"))
                                    responseArr
                                        .optJSONObject(index1)
                                        .put(
                                            actionConfig.optString("statusKey"),
                                            actionConfig.optInt("contentUpdatedStatus")
                                        )
                                }
                                // Store a sorted copy of the response array.
                                val responseCopy = JSONArray(responseArr.toString())
                                val sortedArray = JSONArray()
                                val objects = ArrayList<JSONObject>()
                                for (index3 in 0 until responseCopy.length()) {
                                    objects.add(responseCopy.optJSONObject(index3))
                                }
                                Collections.sort(objects, JsonObjectComparator())
                                for (index4 in 0 until responseCopy.length()) {
                                    sortedArray.put(objects[index4])
                                }
                                preferenceStore.putString(respKey, sortedArray.toString())
                                response.put(actionConfig.optString("contentKeyFromArray"), sortedArray)
                            } else {
                                Timber.logVerbose("SP/JP NOT EQUAL")
                            }
                        }
                }
            }
            return actionConfig
        }
    }
}
