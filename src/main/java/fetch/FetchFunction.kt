/*
 * Shaped as an Rx flatMap step: caches the JSON, then re-emits the same object unchanged.
 */
package fetch

import com.galsavik.poslite.EventFragment
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import org.json.JSONObject

/**
 * Keeps a fetched screen in the fragment's cache under its view id, then passes it on.
 */
class FetchFunction(private val fragment: EventFragment, private val viewId: Int) :
    Function<JSONObject, SingleSource<JSONObject>> {

    override fun apply(json: JSONObject): SingleSource<JSONObject> {
        // Overwrites any earlier entry for this id.
        fragment.jsonCache[viewId] = json
        return Single.just(json)
    }
}
