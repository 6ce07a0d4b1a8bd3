/*
 * Decides how the locally stored views are refreshed, based on the common version number the
 * server returns. request() builds the call and attaches a ViewVersionCallback. onResponse
 * compares the server's VIEW_VERSION with the one in prefs and picks one outcome: a full reload
 * via loadAllViews, a ZIP download, queued bulk work, or an immediate empty success. Before a
 * reload or ZIP download it puts the server version in viewsRepository.lastSyncTag. A failed or
 * unsuccessful request is reported as a RequestEvent and falls back to loadAllViews instead of
 * failing the emitter.
 */
package app.bulk

import android.content.Context
import app.log.Timber
import app.network2.ApiClient
import com.galsavik.poslite.HostSetting
import banner.BannerConstants
import io.reactivex.SingleEmitter
import com.google.gson.JsonElement
import org.json.JSONObject
import requestutil.RequestEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The same constant is the request target (mapped through HostSetting.url) and the URL recorded in
 * every RequestEvent below.
 */
private const val COMMON_VERSION_URL =
    "https://cdn.example/app/env/prod/getAllViews/commonVersion.json"

/**
 * Callback for the common view version request.
 * Decides whether a full ZIP download or a bulk sync is needed by comparing the version returned by the server with the stored one.
 */
class ViewVersionCallback(
    private val resultHandler: SingleEmitter<JSONObject>,
    private val viewsRepository: BulkApi,
    tag: String
) : Callback<JsonElement> {

    override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
        // If the subscriber is disposed, the response is dropped before logging or any follow-up
        // work starts.
        if (resultHandler.isDisposed) return

        Timber.logVerbose("Retrofit-Response ${response.body()}")

        try {
            if (response.isSuccessful && response.body() != null) {
                // The Gson body is re-parsed as an org.json object so that opt* lookups work. A
                // body that is not a JSON object throws, and the catch below reports it as an error.
                val responseJsonObject = JSONObject(response.body().toString())

                // Order matters here. A server value of "-1" is matched before the equality check,
                // so it forces a reload even when prefs also hold "-1". A missing key yields ""
                // from optString, so the first two branches are skipped.
                when {
                    // ── Case 1: server signals full refresh (-1) ──────────────────────
                    responseJsonObject.optString(BannerConstants.VIEW_VERSION)
                        .isNotEmpty() &&
                            responseJsonObject.optString(BannerConstants.VIEW_VERSION) == "-1" -> {

                        // The report runs in a new scope that nothing here waits on. The branch
                        // continues immediately, and the event is not tied to the emitter's
                        // lifetime.
                        CoroutineScope(Dispatchers.Default).launch {
                            withContext(
                                Dispatchers.IO,
                                RequestEvent(
                                    viewsRepository.context, "Success",
                                    "Akamai Views ByPass Enabled",
                                    200, COMMON_VERSION_URL, null
                                )
                            )
                        }
                        // lastSyncTag is written to prefs by SessionResponseCallback once the sync
                        // response's views are persisted.
                        viewsRepository.lastSyncTag =
                            responseJsonObject.optString(BannerConstants.VIEW_VERSION)
                        viewsRepository.loadAllViews(resultHandler)
                    }

                    // ── Case 2: local version is already up-to-date ───────────────────
                    responseJsonObject.optString(BannerConstants.VIEW_VERSION)
                        .isNotEmpty() &&
                            viewsRepository.prefs.getString(BannerConstants.VIEW_VERSION) ==
                            responseJsonObject.optString(BannerConstants.VIEW_VERSION) -> {

                        // Stored and server versions match, for example both "12". The subscriber
                        // gets an empty JSONObject and no download starts.
                        resultHandler.onSuccess(JSONObject())
                    }

                    else -> {
                        // This is reached when the server sent no version, or one that differs
                        // from the stored value.
                        val localVersion =
                            viewsRepository.prefs.getString(BannerConstants.VIEW_VERSION)

                        when {
                            // ── Case 3: no stored version → download full ZIP ─────────
                            localVersion.isEmpty() -> {
                                // With nothing stored, for example on first run with server "12",
                                // "12" becomes lastSyncTag before the ZIP fetch. A missing server
                                // version makes lastSyncTag "".
                                viewsRepository.lastSyncTag =
                                    responseJsonObject.optString(BannerConstants.VIEW_VERSION)
                                BulkApi.fetchAllViewsZip(viewsRepository, resultHandler)
                            }

                            // ── Case 4: server version is newer → enqueue bulk work ───
                            viewsRepository.prefs
                                .getString(BannerConstants.VIEW_VERSION).length > 0 &&
                                    viewsRepository.prefs
                                        .getInt(BannerConstants.VIEW_VERSION, 0) <
                                    responseJsonObject.optInt(BannerConstants.VIEW_VERSION) -> {

                                // Example: the stored version reads as 10 and the server sends
                                // "12", which optInt turns into 12. The version goes to the queued
                                // work rather than to lastSyncTag, and the subscriber succeeds at
                                // once without waiting for that work.
                                BulkApi.enqueueBulkWork(
                                    viewsRepository,
                                    responseJsonObject.optString(BannerConstants.VIEW_VERSION)
                                )
                                resultHandler.onSuccess(JSONObject())
                            }

                            // ── Case 5: akamai bypass set locally → full refresh ──────
                            viewsRepository.prefs
                                .getString(BannerConstants.VIEW_VERSION) == "-1" -> {

                                // This branch is reached only when prefs hold "-1" and the numeric
                                // comparison above did not match. The server's version is kept as
                                // the tag for the reload.
                                viewsRepository.lastSyncTag =
                                    responseJsonObject.optString(BannerConstants.VIEW_VERSION)
                                viewsRepository.loadAllViews(resultHandler)
                            }

                            // ── Fallback: unexpected state ────────────────────────────
                            else -> {
                                // This branch covers, for example, a stored version reading 12
                                // while the server sends 10. The state is reported as an error,
                                // yet the emitter still succeeds, so the caller continues with the
                                // views it has.
                                CoroutineScope(Dispatchers.Default).launch {
                                    withContext(
                                        Dispatchers.IO,
                                        RequestEvent(
                                            viewsRepository.context, "Error",
                                            "[X05] We are unable to read common version data.",
                                            504, COMMON_VERSION_URL, null
                                        )
                                    )
                                }
                                resultHandler.onSuccess(JSONObject())
                            }
                        }
                    }
                }
            } else {
                // A non-2xx status or an empty body is reported and then handled like a transport
                // failure, with a full reload.
                CoroutineScope(Dispatchers.Default).launch {
                    withContext(
                        Dispatchers.IO,
                        RequestEvent(
                            viewsRepository.context, "Error",
                            "[X03] We are unable to fetch latest views.",
                            504, COMMON_VERSION_URL, null
                        )
                    )
                }
                viewsRepository.loadAllViews(resultHandler)
            }
        } catch (ex: Exception) {
            // On an exception the subscriber receives it as an error, unless already terminated.
            Timber.logDebugThrowable(ex)
            resultHandler.tryOnError(ex)
        }
    }

    companion object {
        /** Asks for the views' common version; a ViewVersionCallback answers [emitter]. */
        @JvmStatic
        fun request(context: Context, emitter: SingleEmitter<JSONObject>) {
            // Each request gets a fresh BulkApi. If ApiClient.create returns null, nothing is
            // enqueued and this method sends no signal to the emitter.
            ApiClient.create(context)?.fetchJsonElement(HostSetting.url(COMMON_VERSION_URL))
                ?.enqueue(ViewVersionCallback(emitter, BulkApi(context), COMMON_VERSION_URL))
        }
    }

    override fun onFailure(call: Call<JsonElement>, t: Throwable) {
        // The failure is logged before the disposal check, so it appears even when no subscriber
        // is waiting.
        Timber.logDebug("Retrofit-Response ${t.localizedMessage}")
        if (resultHandler.isDisposed) return

        CoroutineScope(Dispatchers.Default).launch {
            withContext(
                Dispatchers.IO,
                RequestEvent(
                    viewsRepository.context, "Error",
                    "[X03] We are unable to fetch latest views.",
                    504, COMMON_VERSION_URL, null
                )
            )
        }
        // Instead of failing the emitter, the failure hands it to loadAllViews, the same fallback
        // used for an unsuccessful response.
        viewsRepository.loadAllViews(resultHandler)
    }
}
