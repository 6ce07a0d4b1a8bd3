/*
 * Default methods, so implementers get the storage behaviour without writing any code. Settings go
 * to preferences as strings, and views are written one by one inside a Single that does nothing
 * until it is subscribed.
 */
package app.requestutil

import app.adapters.PreferenceStore
import app.bulk.BulkApi
import app.data.PathProvider
import io.reactivex.Single
import model.Payload
import org.json.JSONArray

/**
 * Stores a synced views payload: its settings (bulk storage on/off, sync frequency) in
 * preferences, and each view (`{viewId, version, json}`) in the views table.
 */
interface BulkSource {

    fun saveBulkSettings(response: BulkApi.BulkResponse, prefs: PreferenceStore) {
        // Stored as the text "true" or "false".
        prefs.putString("bulkStorageFlag", response.isBulkEnabled.toString())
        // A null frequency leaves whatever value was stored before.
        response.bulkFrequency?.let { prefs.putString("bulkFreq", it) }
    }

    /** Emits true once every view is stored; a view without an id is skipped. */
    fun persistViews(views: JSONArray?, dao: PathProvider?, prefs: PreferenceStore): Single<Boolean> =
        Single.fromCallable {
            // Null views or a null dao store nothing, and the Single still emits true.
            if (views != null && dao != null) {
                for (i in 0 until views.length()) {
                    // Entries that are not JSON objects, or that have no "viewId" key, are skipped
                    // without ending the loop.
                    val view = views.optJSONObject(i) ?: continue
                    if (!view.has("viewId")) continue
                    val json = view.opt("json")
                    dao.getLength(Payload().apply {
                        // The payload's version field gets the numeric viewId and its label the
                        // version text. For example, {viewId: 7, version: "3"} gives version 7 and
                        // label "3", and a missing json gives empty bytes.
                        version = view.optInt("viewId")
                        label = view.optString("version")
                        bytes = (json?.toString() ?: "").toByteArray(Charsets.UTF_8)
                    })
                }
            }
            true
        }
}
