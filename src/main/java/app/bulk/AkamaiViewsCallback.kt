package app.bulk

import app.actions.TaskCallback
import app.log.AppLogger
import app.requestutil.ErrorEvent
import banner.BannerConstants
import codec.JsonDecoder
import com.google.gson.i_2
import http.ApiCall
import http.ApiCallback
import http.ApiResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mainthread.MainThreadScheduler
import org.json.JSONObject
import reactive.ResultEmitter
import schedulers.WorkerSchedulers

/**
 * Handles the JSON views download. Every failure path posts an ErrorEvent on Main and then falls
 * back to locally stored views.
 */
class AkamaiViewsCallback(
    private val callback: ResultEmitter<JSONObject>,
    private val api: BulkApi,
    private val url: String
) : ApiCallback<i_2> {

    override fun onResponse(call: ApiCall<i_2>, response: ApiResponse<i_2>) {
        // A disposed subscriber gets nothing, not even the fallback.
        if (callback.isDisposed()) return

        AppLogger.forest.logVerbose("Retrofit-Response $response")
        // A non-successful status or a null body is reported with the HTTP status code.
        if (!response.raw.successful || response.body == null) {
            CoroutineScope(Dispatchers.Default).launch {
                withContext(Dispatchers.Main, ErrorEvent(api.context, "Error", "[X01] We are unable to fetch latest views.", response.raw.code, url))
            }
            api.loadAllViews(callback)
            return
        }
        val data = JSONObject(response.body.toString()).optString("data")
        val json = JsonDecoder.decode(data)

        // A decoded payload with no keys counts as a failure and is reported with code 600.
        if (json.length() == 0) {
            CoroutineScope(Dispatchers.Default).launch {
                withContext(Dispatchers.Main, ErrorEvent(api.context, "Error", "[X02] We are unable to fetch latest views.", 600, url))
            }
            api.loadAllViews(callback)
            return
        }

        // The sync tag is saved before the views are persisted, without waiting for persistViews
        // to finish.
        api.prefs.save(BannerConstants.VIEW_VERSION, api.lastSyncTag)
        val bulkPayload = BulkApi.BulkResponse(json)
        api.saveBulkSettings(bulkPayload, api.prefs)
        api.persistViews(bulkPayload.views, api.viewsDao, api.prefs)
            .subscribeOn(WorkerSchedulers.secondary)
            .observeOn(MainThreadScheduler.instance())
            .subscribe(TaskCallback(callback, response))
    }

    override fun onFailure(call: ApiCall<i_2>, error: Throwable) {
        if (callback.isDisposed()) return

        CoroutineScope(Dispatchers.Default).launch {
            // Transport failures are reported with code 505.
            withContext(Dispatchers.Main, ErrorEvent(api.context, "Error", "[X01] We are unable to fetch latest views.", 505, url))
        }
        api.loadAllViews(callback)
    }

}
