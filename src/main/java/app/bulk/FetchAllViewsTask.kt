package app.bulk

import io.reactivex.functions.Function
import model.Payload
import org.json.JSONArray
import org.json.JSONObject

/**
 * Turns the stored views into the views payload `{views: [{viewId, version, json}]}`; a stored
 * json that does not parse is skipped.
 */
class FetchAllViewsTask(private val api: BulkApi) : Function<List<Payload>, JSONObject> {
    override fun apply(payloads: List<Payload>): JSONObject {
        val views = JSONArray()
        for (payload in payloads) {
            val text = payload.bytes?.toString(Charsets.UTF_8) ?: continue
            try {
                views.put(
                    JSONObject().put("viewId", payload.version).put("version", payload.label)
                        .put("json", JSONObject(text))
                )
            } catch (e: Exception) {
                timber.log.Timber.e(e)
            }
        }
        return JSONObject().put("views", views)
    }
}
