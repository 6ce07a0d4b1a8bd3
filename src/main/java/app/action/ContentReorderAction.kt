/*
 * Updates one entry of a JSON list kept in PreferenceStore under "fromKey", saves a sorted copy
 * and announces the change. run2 finds the first element whose "contentKeyTocheckFromAPI" value
 * equals the same key in card.sharedConfig and sets "replaceKey" on it to the integer
 * "replaceValue". It then writes the list back and posts a ListUpdateEvent on the
 * CarouselStateHolder bus. The action emits true whether or not anything matched.
 */
package app.action

import app.adapters.JsonStatusComparator as JsonObjectComparator
import app.adapters.PreferenceStore
import app.action2.ViewActions
import app.bus.ListUpdateEvent
import app.card.BaseComponent
import app.model.CarouselStateHolder
import io.reactivex.Observable as ActionObservable
import org.json.JSONArray
import org.json.JSONObject
import java.util.ArrayList
import java.util.Collections

class ContentReorderAction(card: BaseComponent<*>, config: JSONObject, extras: JSONObject?) : Action(card, config, extras) {

    override fun run2(): ActionObservable<Boolean> {
        val preferenceStore = PreferenceStore(context)
        if (config.has("fromKey")) {
            val fromKey = config.optString("fromKey")
            val data = preferenceStore.getStringOrDefault(fromKey, "[]")
            val jsonArray = JSONArray(data)

            ViewActions.asIterable<Any?>(jsonArray).forEachIndexed { i, item ->
                val itemObject = item as JSONObject
                val model = card.sharedConfig.optString(config.optString("contentKeyTocheckFromAPI"))

                if (model == (jsonArray.opt(i) as JSONObject).optString(config.optString("contentKeyTocheckFromAPI"))) {
                    itemObject.put(config.optString("replaceKey"), config.optInt("replaceValue"))
                    // The sort works on a copy parsed from jsonArray's text, so the event below
                    // still carries jsonArray in its stored order.
                    val jsonArr = JSONArray(jsonArray.toString())
                    val sorted = JSONArray()
                    val jsonList: MutableList<JSONObject> = ArrayList()
                    for (index in 0 until jsonArr.length())
                        jsonList.add(jsonArr.optJSONObject(index))
                    Collections.sort(jsonList, JsonObjectComparator())

                    for (index in 0 until jsonArr.length())
                        sorted.put(jsonList[index])
                    preferenceStore.putString(fromKey, sorted.toString())
                    CarouselStateHolder.getInstance().bus.onNext(ListUpdateEvent(jsonArray, fromKey, config.optInt("listId")))
                    return ActionObservable.just(true)
                }
            }
        }

        return ActionObservable.just(true)
    }
}
