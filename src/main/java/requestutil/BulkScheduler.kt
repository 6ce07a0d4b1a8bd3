/*
 * bulkFreq is stored only when given, so null keeps the earlier frequency. The bulk work is then
 * enqueued with the VIEW_VERSION value read from the store at call time.
 */
package requestutil

import app.adapters.PreferenceStore
import app.bulk.BulkApi

/**
 * Schedules the views sync after a login: the version to sync is the one stored under
 * VIEW_VERSION (the server's views version), [bulkFreq] is stored for the next syncs.
 */
object BulkScheduler {
    @JvmStatic
    fun schedule(api: BulkApi, bulkFreq: String?, prefs: PreferenceStore) {
        if (bulkFreq != null) prefs.putString("bulkFreq", bulkFreq)
        BulkApi.enqueueBulkWork(api, prefs.getString(banner.BannerConstants.VIEW_VERSION))
    }
}
