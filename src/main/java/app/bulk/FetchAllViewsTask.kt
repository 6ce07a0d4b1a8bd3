/*
 * Rx mapping step that turns the stored payloads into the string map of the views sync request. It
 * reads the session id and view version through api.prefs.
 */
package app.bulk

import io.reactivex.functions.Function
import model.Payload
import org.json.JSONArray
import org.json.JSONObject

/**
 * Turns the stored views into the body of the views sync request (getallcardviewdetails): the
 * session id and the stored `[{viewId, version}]`, so the server answers with what changed.
 */
class FetchAllViewsTask(private val api: BulkApi) : Function<List<Payload>, Map<String, String>> {
    override fun apply(payloads: List<Payload>): Map<String, String> {
        val stored = JSONArray()
        for (payload in payloads) {
            // viewId is filled from payload.version and version from payload.label, in that order.
            stored.put(JSONObject().put("viewId", payload.version).put("version", payload.label))
        }
        // The prefs values go in as returned, and the views list is sent as one JSON string, which
        // is "[]" when nothing is stored.
        return mapOf(
            "sessionId" to api.prefs.getString("sessionId"),
            "viewVersion" to api.prefs.getString(banner.BannerConstants.VIEW_VERSION),
            "views" to stored.toString()
        )
    }
}
