/*
 * Fills a card's item list from an API response held in the action's extras. run2 checks the
 * config's "from" block and calls addApiResponseToContent only when that block names an extras key
 * and has type "api". That method pairs each response item with an "itemsType" template by numeric
 * id. It copies the template's header and child entries with the response data attached as
 * "apiContent", and uses "emptyDataView" where data is missing. The built array goes into config
 * under "items" and is passed to card.createChildWithExtra.
 */
package app.action

import android.text.TextUtils
import android.util.Log
import app.card.BaseComponent
import io.reactivex.Observable as ActionObservable
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ApiContentAction(card: BaseComponent<*>, config: JSONObject, extras: JSONObject?) : Action(card, config, extras) {

    override fun run2(): ActionObservable<Boolean> {
        try {
            if (config.has("from")) {
                // A "from" value that isn't a JSON object becomes an empty object, so the type
                // check below fails and the action emits false.
                var fromConfig = config.optJSONObject("from")
                if (null == fromConfig) {
                    fromConfig = JSONObject()
                }
                // extras must be non-null here; a null extras throws NullPointerException, which
                // the JSONException handler does not catch.
                this.extras!!.let {
                    if (it.has(fromConfig!!.optString("value")) && "api" == fromConfig!!.optString("type")) {
                        return addApiResponseToContent(fromConfig)
                    }
                }
            }
        } catch (e: JSONException) {
            // Any JSONException, including one from getString in addApiResponseToContent, ends
            // here and the action emits false.
            if (!TextUtils.isEmpty(TAG) && !TextUtils.isEmpty(e.message)) {
                e.message
            }
        }
        return ActionObservable.just(false)
    }

    fun addApiResponseToContent(fromConfig: JSONObject): ActionObservable<Boolean> {
        val data = this.extras!!.optJSONArray(fromConfig.getString("value"))
        val finalArray = JSONArray()

        // When the response array is missing or empty, the trailing else leaves items holding only
        // the emptyDataView object, or an empty object if none is configured.
        if (null != data && data.length() > 0) {
            Log.i(TAG, "addApiResponseToContent: " + data.length())
            // The range includes data.length(); optJSONObject returns null for that index and for
            // non-object entries, so the continue below skips them.
            for (index in ZERO..data.length()) {
                val dataItems = data.optJSONObject(index)
                if (null == dataItems)
                    continue

                val itemObj = JSONObject()
                // optInt gives 0 when the item has no numeric id, so such an item matches an
                // itemsType entry whose id is also 0 or missing.
                val id = dataItems.optInt("id")
                // view content of the first item type whose id matches the api item
                val childObject: JSONObject? = run {
                    if (fromConfig.has("itemsType")) {
                        val itemsType = fromConfig.optJSONArray("itemsType")
                        if (null != itemsType && itemsType.length() != ZERO) {
                            for (key in ZERO until itemsType.length()) {
                                if (null != itemsType.optJSONObject(key) && id == itemsType.optJSONObject(key).optInt("id")) {
                                    return@run itemsType.optJSONObject(key).optJSONObject("viewContent")
                                }
                            }
                        }
                    }
                    null
                }

                if (childObject != null && childObject.has("header")) {
                    // put writes apiContent into the header inside fromConfig itself; the string
                    // round trip then stores a separate copy in itemObj.
                    childObject.optJSONObject("header")?.let { header ->
                        header.put("apiContent", dataItems)
                        itemObj.put("header", JSONObject(header.toString()))
                    }
                }

                if (childObject != null && childObject.has("child") && dataItems.has("content")) {
                    val content = dataItems.optJSONArray("content")
                    val childData = childObject.optJSONArray("child")
                    if (null != content && content.length() > 0) {
                        val childArray = JSONArray()
                        for (childIndex in ZERO until content.length()) {
                            val apiData = content.optJSONObject(childIndex)
                            val contentId = apiData.optInt("id")
                            var matchedChild: JSONObject? = null
                            if (null != childData && childData.length() != ZERO) {
                                for (key in ZERO until childData.length()) {
                                    val item = childData.optJSONObject(key)
                                    if (null != item && item.optInt("id") == contentId) {
                                        matchedChild = item
                                        break
                                    }
                                }
                            }

                            // Each matched template is copied into childArray at its content
                            // entry's index, and JSONArray.put(index, value) pads skipped
                            // positions with null. Example: content ids [5, 7] with a template
                            // only for 7 gives [null, copy of template 7 carrying apiContent].
                            matchedChild?.let { child ->
                                child.put("apiContent", apiData)
                                childArray.put(childIndex, JSONObject(child.toString()))
                            }
                        }

                        itemObj.put("child", childArray)
                    } else {
                        // A response item whose content array is empty gets a single child, the
                        // emptyDataView object.
                        val childArray = JSONArray()
                        val dataNotFound = fromConfig.optJSONObject("emptyDataView")
                        childArray.put(ZERO, dataNotFound)
                        itemObj.put("child", childArray)

                    }
                } else {
                    // Reached when no template matched, the template has no "child", or the item
                    // has no "content".
                    finalArray.put(if (null == fromConfig.optJSONObject("emptyDataView")) JSONObject() else fromConfig.optJSONObject("emptyDataView"))
                    Log.i(TAG, "addApiResponseToContent: $finalArray")
                }
                finalArray.put(index, itemObj)
                Log.i(TAG, "addApiResponse: $finalArray$itemObj")
            }
        } else
            finalArray.put(if (null == fromConfig.optJSONObject("emptyDataView")) JSONObject() else fromConfig.optJSONObject("emptyDataView"))
        Log.i(TAG, " : $finalArray")
        // This writes into the action's own config. The result is true when createChildWithExtra returns
        // non-null.
        config.put("items", finalArray)
        return ActionObservable.just(null != card.createChildWithExtra(config, this.extras))
    }

    companion object {
        private val TAG = "d"
        private val ZERO = 0
    }
}
