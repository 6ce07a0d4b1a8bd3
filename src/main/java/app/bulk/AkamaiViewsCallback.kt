/*
 * Retrofit callback for the views JSON download. On a successful body it reads the "data" string,
 * decrypts it with CryptoUtils' default key, wraps it in a BulkApi.BulkResponse, saves the bulk
 * settings and persists the views. After that it records the sync tag and completes the emitter
 * through TaskCallback. A bad status, a transport failure or an empty decryption instead posts an
 * error event and hands the same emitter to api.loadAllViews, which finishes it from stored views.
 */
package app.bulk

import app.actions.TaskCallback
import app.crypto.CryptoUtils
import app.log.Timber
import requestutil.RequestEvent
import banner.BannerConstants
import com.google.gson.JsonObject
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import app.rx.schedulers.Schedulers
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Handles the JSON views download. Every failure path posts a RequestEvent on Main and then falls
 * back to locally stored views.
 */
class AkamaiViewsCallback(
    private val callback: SingleEmitter<JSONObject>,
    private val api: BulkApi,
    private val url: String
) : Callback<JsonObject> {

    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
        // Once the subscriber has disposed, nothing is posted or loaded, so neither the error
        // event nor the local fallback runs.
        if (callback.isDisposed()) return

        Timber.logVerbose("Retrofit-Response $response")
        // Both a non-2xx status and a 2xx with no parsed body take this path, and the event
        // carries the real HTTP status taken from the raw response.
        if (!response.raw().isSuccessful || response.body() == null) {
            CoroutineScope(Dispatchers.Default).launch {
                withContext(Dispatchers.Main, RequestEvent(api.context, "Error", "[X01] We are unable to fetch latest views.", response.raw().code, url))
            }
            api.loadAllViews(callback)
            return
        }
        // optString does not throw on a missing "data" key, so a body without it still reaches
        // decryption and is judged by the length check below.
        val data = JSONObject(response.body().toString()).optString("data")
        val json = CryptoUtils.decryptWithDefaultKey(data)

        // A decrypted object with no keys counts as a failed fetch, and the event gets the fixed
        // code 600 because the HTTP status itself was a success.
        if (json.length() == 0) {
            CoroutineScope(Dispatchers.Default).launch {
                withContext(Dispatchers.Main, RequestEvent(api.context, "Error", "[X02] We are unable to fetch latest views.", 600, url))
            }
            api.loadAllViews(callback)
            return
        }

        val bulkPayload = BulkApi.BulkResponse(json)
        api.saveBulkSettings(bulkPayload, api.prefs)
        // The sync tag is saved only once the views are persisted.
        api.persistViews(bulkPayload.views, api.viewsDao, api.prefs)
            .doOnSuccess {
                api.prefs.putString(BannerConstants.VIEW_VERSION, api.lastSyncTag)
            }
            .subscribeOn(Schedulers.secondary)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(TaskCallback(callback, response) as io.reactivex.functions.BiConsumer<Any?, Any?>)
    }

    /**
     * Reached when no response exists at all, so the event is given the fixed code 505 instead of
     * an HTTP status.
     */
    override fun onFailure(call: Call<JsonObject>, error: Throwable) {
        if (callback.isDisposed()) return

        CoroutineScope(Dispatchers.Default).launch {
            withContext(Dispatchers.Main, RequestEvent(api.context, "Error", "[X01] We are unable to fetch latest views.", 505, url))
        }
        api.loadAllViews(callback)
    }

}
