/*
 * Runs a chain of data steps described by the action's config: it copies extras values into
 * encrypted preferences, stores bundle values, launches nested actions and finally builds the list
 * of child items to render. run2 applies the steps in a fixed order, and only the last one, chosen
 * by from or itemsType, yields a result from creating a child component. loadItems and
 * loadFromBundle both match each data record to a template in itemsType through findViewContent,
 * attach the record as apiContent and write the resulting array into config's items before
 * card.createChildWithExtra receives the config. A JSONException anywhere in run2 ends with false.
 */
package app.action

import android.content.Context
import android.text.TextUtils
import app.card.BaseComponent
import push.util.isNotNull
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.galsavik.poslite.security.EncryptedPreference
import io.reactivex.Observable
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.log.Timber

class DataSyncAction(card: BaseComponent<*>, config: JSONObject, extras: JSONObject?) : Action(card, config, extras) {
    /**
     * Name of the config key listing extras keys to persist; run2 reads whichever name this holds
     * when it runs.
     */
    @JvmField
    var prefStoreKey: String? = "prefstore"
    /**
     * Name of the config key listing preference keys to blank out.
     */
    @JvmField
    var prefRemoveKey: String? = "prefremove"

    override fun run2(): Observable<Boolean> {
        var encryptedPreference: EncryptedPreference? = null
        var encryptedPreference1: EncryptedPreference? = null
        var preferenceKey = ""
        var clickActionValue = ""
        val ctx: Context? = context
        try {
            if (config.has(prefStoreKey) || config.has(prefRemoveKey)) {
                if (config.has(prefStoreKey)) {
                    // The store list wins: when both keys are present, the remove list is ignored.
                    savePreferences(extras ?: JSONObject(), config.optJSONArray(prefStoreKey), true)
                } else if (config.has(prefRemoveKey)) {
                    savePreferences(extras ?: JSONObject(), config.optJSONArray(prefRemoveKey), false)
                }
            }
            // prefActions holds one key/value pair written straight to encrypted preferences; a
            // null context or an exception from getInstance skips the write.
            if (config.has("prefActions")) {
                val `object` = config.optJSONObject("prefActions")
                preferenceKey = `object`.optString("key")
                clickActionValue = `object`.optString("value")
                encryptedPreference1 = if (ctx.isNotNull()) {
                    try {
                        EncryptedPreference.getInstance(ctx!!, "encrypted_preferences")
                    } catch (e: Exception) {
                        Timber.logDebugThrowable(e)
                        encryptedPreference
                    }
                } else {
                    encryptedPreference
                }
                encryptedPreference1?.putString(preferenceKey, clickActionValue)
            }
            // Each nextValue entry is handed to storeBundleValue in array order.
            if (config.has("nextValue")) {
                val bundleStoreList = config.optJSONArray("nextValue")
                var i = 0
                val len = bundleStoreList.length()
                while (i < len) {
                    val bundleStore = bundleStoreList.optJSONObject(i)
                    storeBundleValue(bundleStore)
                    i++
                }
            }
            // Putting extras under apiResponse changes config itself, so the child component later
            // created from config sees the response too.
            if (config.has("passApiResponse") && config.optBoolean("passApiResponse")) {
                config.put("apiResponse", extras)
            }
            if (config.has("actions")) {
                runActions(config, card)
            }
            // from picks the data source: a stored bundle string holding a list or a single
            // object, or an array in extras named by from.value; any other type falls through to
            // false.
            if (config.has("from")) {
                var from: JSONObject? = config.optJSONObject("from")
                if (from == null) from = JSONObject()
                if ("bundle" == from!!.optString("type")) {
                    return loadFromBundle(from, true)
                } else if ("objectBundle" == from.optString("type")) {
                    return loadFromBundle(from, false)
                } else if (extras != null && extras!!.has(from.optString("value")) && "api" == from.optString("type")) {
                    return loadItems(from, true)
                }
            } else if (config.has("itemsType")) return loadItems(config, false)
            return Observable.just(false)
        } catch (e: JSONException) {
            if (!TextUtils.isEmpty("e") && !TextUtils.isEmpty(e.message)) {
                e.message
            }
        }
        return Observable.just(false)
    }

    /**
     * Builds each entry of the actions array as a child action of card, with no extras, and calls
     * executeAll on it in array order; a null from the factory throws at the not-null assertion.
     */
    fun runActions(config: JSONObject, card: BaseComponent<*>) {
        if (config.has("actions")) {
            val actionSubActions = config.optJSONArray("actions")
            if (actionSubActions != null) {
                var j = 0
                val len = actionSubActions.length()
                while (j < len) {
                    val ac = actionSubActions.optJSONObject(j)
                    val action: Action = Factory.createWithParent(card, ac, null)!!
                    action.executeAll()
                    j++
                }
            }
        }
    }

    /**
     * Writes one encrypted preference per key in objectData. Only when saveValue is true and
     * extras holds the key is extras' value saved as a string; every other key is written as an
     * empty string, which is how the remove list clears entries. Example: keys ["a","b"], extras
     * {a: 5}, saveValue true stores a="5" and b="".
     */
    fun savePreferences(extras: JSONObject, objectData: JSONArray?, saveValue: Boolean) {
        var ctx: Context?
        var encryptedPreference: EncryptedPreference? = null
        var value = ""

        if (objectData != null && objectData.length() != 0) {
            val gson = Gson()
            // Convert JSONArray to List<String>
            val type = object : TypeToken<List<String>>() {}.type
            val list = gson.fromJson<List<String>>(objectData.toString(), type)
            var i = 0
            val size = list.size
            while (i < size) {
                val key = list[i]
                if (extras.has(key)) {
                    ctx = context
                    if (saveValue) {
                        value = extras.getString(key)
                    }
                    // The preference instance is fetched per key; a null context or a failing
                    // getInstance skips that key.
                    encryptedPreference = if (ctx.isNotNull()) {
                        try {
                            EncryptedPreference.getInstance(ctx!!, "encrypted_preferences")
                        } catch (e: Exception) {
                            Timber.logDebugThrowable(e)
                            null
                        }
                    } else {
                        null
                    }
                    encryptedPreference?.putString(key, value)
                } else {
                    ctx = context
                    encryptedPreference = if (ctx.isNotNull()) {
                        try {
                            EncryptedPreference.getInstance(ctx!!, "encrypted_preferences")
                        } catch (e: Exception) {
                            Timber.logDebugThrowable(e)
                            null
                        }
                    } else {
                        null
                    }
                    encryptedPreference?.putString(key, "")
                }
                i++
            }
        }
    }

    /**
     * Builds config's items from extras. With hasArray false, extras is one record and its id
     * picks the template; with hasArray true, items.value names an array in extras whose objects
     * each become one item. If the single record finds no template, or the array is missing or
     * empty, emptyDataView is used when present and config's actions are run. With extras null,
     * items is left as it was. Emits true when createChildWithExtra returns a non-null child.
     */
    fun loadItems(items: JSONObject?, hasArray: Boolean): Observable<Boolean> {
        if (extras != null) {
            if (!hasArray) {
                val itemData = extras!!.optInt("id")
                val newItemsArray = JSONArray()
                var viewContent = findViewContent(items, itemData)
                if (viewContent != null) {
                    viewContent.put("apiContent", extras!!)
                    newItemsArray.put(JSONObject(viewContent.toString()))
                } else {
                    if (items.isNotNull() && items!!.optJSONObject("emptyDataView") != null) {
                        viewContent = items.optJSONObject("emptyDataView")!!
                        newItemsArray.put(viewContent)
                    }
                    runActions(config, card)
                }
                config.put("items", newItemsArray)
            } else {
                val apiItemsData = extras!!.optJSONArray(items!!.optString("value"))
                val newItemsArray = JSONArray()
                if (apiItemsData != null && apiItemsData.length() > 0) {
                    var j = 0
                    val len = apiItemsData.length()
                    while (j < len) {
                        // Non-object entries and records for which findViewContent finds nothing
                        // are dropped without triggering the empty view.
                        if (apiItemsData.optJSONObject(j) != null) {
                            val viewContent =
                                findViewContent(items, apiItemsData.optJSONObject(j).optInt("id"))
                            if (viewContent != null) {
                                viewContent.put("apiContent", apiItemsData.optJSONObject(j))
                                // The template returned by findViewContent is shared, so it is
                                // deep-copied through its JSON text after apiContent is set.
                                // Example: records {id:1,name:A} and {id:1,name:B} match one
                                // template; without the copy both slots would hold one object
                                // showing B.
                                newItemsArray.put(JSONObject(viewContent.toString()))
                            }
                        }
                        j++
                    }
                } else {
                    if (items.isNotNull() && items.optJSONObject("emptyDataView") != null) {
                        val viewContent = items.optJSONObject("emptyDataView")!!
                        newItemsArray.put(viewContent)
                    }
                    runActions(config, card)
                }
                config.put("items", newItemsArray)
            }
        }
        return Observable.just(card.createChildWithExtra(config, extras) != null)
    }

    /**
     * Mirrors loadItems but reads data from the activity bundle's apiAllData string, which
     * storeBundleValue can write. hasArray true takes the list under content, falling back to the
     * array named by items.value; hasArray false treats the whole stored object as one record. In
     * the empty case emptyDataView is added without running actions. Without an apiAllData string,
     * items is untouched.
     */
    fun loadFromBundle(items: JSONObject?, hasArray: Boolean): Observable<Boolean> {
        if (hasArray) {
            val bundle = card.getActivityBundle(card)
            if (bundle.getString("apiAllData") != null) {
                val apiData = JSONObject(bundle.getString("apiAllData"))
                var apiContentList: JSONArray? = apiData.optJSONArray("content")
                if (apiContentList == null) {
                    apiContentList = JSONObject(bundle.getString("apiAllData")!!).optJSONArray(items!!.optString("value"))
                }
                val newItemsArray = JSONArray()
                if (apiContentList != null && apiContentList.length() > 0) {
                    var j = 0
                    val size = apiContentList.length()
                    while (j < size) {
                        if (apiContentList.optJSONObject(j) != null) {
                            var viewContent =
                                findViewContent(items, apiContentList.optJSONObject(j).optInt("id"))
                            if (viewContent != null) {
                                viewContent.put("apiContent", apiContentList.optJSONObject(j))
                                viewContent = JSONObject(viewContent.toString())
                                newItemsArray.put(viewContent)
                            }
                        }
                        j++
                    }
                } else {
                    val viewContent = items!!.optJSONObject("emptyDataView")
                    newItemsArray.put(viewContent)
                }
                config.put("items", newItemsArray)
            }
        } else {
            var newItemsArray: JSONArray?
            val bundle = card.getActivityBundle(card)

            if (bundle.getString("apiAllData") != null) {
                val apiData = JSONObject(bundle.getString("apiAllData"))
                var viewContent = findViewContent(items, apiData.optInt("id"))
                newItemsArray = JSONArray()
                if (viewContent != null) {
                    viewContent.put("apiContent", apiData)
                    newItemsArray.put(JSONObject(viewContent.toString()))
                } else {
                    viewContent = items!!.optJSONObject("emptyDataView")
                    newItemsArray.put(viewContent)
                }

                config.put("items", newItemsArray)
            }
        }
        return Observable.just(card.createChildWithExtra(config, extras) != null)
    }

    /**
     * Scans the itemsType templates in order and returns the viewContent of the first template
     * whose id equals itemId or of the first one with no id at all, whichever comes first;
     * templates with another id are skipped. Example: [{id:2},{id:5},{no id}] gives the second
     * template's viewContent for itemId 5 and the third's for itemId 9. Returns null when nothing
     * matches. The result is the live template object, not a copy.
     */
    fun findViewContent(items: JSONObject?, itemId: Int): JSONObject? {
        if (items != null && items.has("itemsType")) {
            val panelItems = items.optJSONArray("itemsType")
            if (panelItems != null && panelItems.length() != 0) {
                for (j in 0 until panelItems.length()) {
                    if (panelItems.optJSONObject(j).has("id")) {
                        if (panelItems.optJSONObject(j) != null && panelItems.optJSONObject(j)
                                .has("id") && itemId == panelItems.optJSONObject(
                                j
                            ).optInt("id")
                        ) {
                            return panelItems.optJSONObject(j).optJSONObject("viewContent")
                        } else if (!panelItems.optJSONObject(j).has("id")) {
                            return panelItems.optJSONObject(j).optJSONObject("viewContent")
                        }
                    } else if (panelItems.optJSONObject(j) != null) {
                        return panelItems.optJSONObject(j).optJSONObject("viewContent")
                    } else if (!panelItems.optJSONObject(j).has("id")) {
                        return panelItems.optJSONObject(j).optJSONObject("viewContent")
                    }
                }
            }
        }
        return null
    }

    /**
     * Stores one named value in the activity bundle and writes the bundle back with
     * putExtrasInIntent. A from.type of apiAllData stores the whole extras object as JSON text;
     * any other type stores from.value literally, skipping an empty value. An empty name or
     * missing from does nothing.
     */
    fun storeBundleValue(bundleStore: JSONObject?) {
        if (!TextUtils.isEmpty(bundleStore!!.optString("name")) && bundleStore.has("from")) {
            val from = bundleStore.optJSONObject("from")
            if (from != null && from.optString("type") == "apiAllData") {
                val bundle = card.getActivityBundle(card)
                bundle.putString(bundleStore.optString("name"), extras.toString())
                card.putExtrasInIntent(bundle, card)
            } else if (from != null) {
                val bundleValue = from.optString("value")
                if (!TextUtils.isEmpty(bundleValue)) {
                    val bundle = card.getActivityBundle(card)
                    bundle.putString(bundleStore.optString("name"), bundleValue)
                    card.putExtrasInIntent(bundle, card)
                }
            }
        }
    }
}
