/*
 * Answers the views sync request that runs after a version check. When the body has a "response"
 * field, it decrypts that field with the stored session id and a key built from the native IV,
 * then wraps the result in BulkApi.BulkResponse. A valid, connected response saves the bulk
 * settings, persists the views off the main thread and only then records
 * viewsRepository.lastSyncTag as the stored view version. Failures inside onResponse go through
 * tryOnError, with RxJavaPlugins.onError taking any error the emitter can no longer accept.
 */
package app.bulk

import app.actions.TaskCallback
import app.crypto.CryptoUtils
import app.log.Timber
import app.network.NoInternetException
import app.session.DateConstants
import app.rx.schedulers.Schedulers
import banner.BannerConstants
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.galsavik.poslite.security.NativeForIv
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.plugins.RxJavaPlugins
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Callback for the view sync request.
 * Decrypts the server response, stores the synced version and persists the returned views,
 * or reports a session or connectivity error.
 */
class SessionResponseCallback(
    private val resultHandler: SingleEmitter<in JSONObject>,
    private val viewsRepository: BulkApi,
) : Callback<JsonObject> {

    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
        // A disposed subscriber is not waiting for a result, so nothing is decrypted or persisted.
        if (resultHandler.isDisposed) return

        try {
            // The cast assumes an object body. Any other JSON type throws and is reported
            // below.
            if (response.isSuccessful && response.body() != null &&
                (response.body() as JsonObject).get("response") != null
            ) {
                Timber.logVerbose("Retrofit: $response")

                // The key is assembled at call time from the value NativeForIv returns plus a
                // fixed suffix.
                val auth = NativeForIv.getIvSO() + "KEY_SUFFIX_PLACEHOLDER"

                // The Gson body is reserialized into an org.json object so optString can pull the
                // encrypted "response" string.
                val decryptedData = CryptoUtils.decryptBase64Json(
                    JSONObject(response.body().toString()).optString("response"),
                    viewsRepository.prefs.getString("sessionId"),
                    auth,
                    true
                )

                val bulkApiResponse =
                    BulkApi.BulkResponse(decryptedData)

                // A null or empty decrypted payload is reported as a connectivity error.
                if (decryptedData != null && decryptedData.length() != 0) {
                    // The version is stored only after the views have been persisted.
                    when {
                        // Settings are saved synchronously on the callback thread. The views are
                        // then persisted on Schedulers.secondary, and TaskCallback receives the
                        // outcome together with decryptedData on the main thread.
                        bulkApiResponse.isSessionValid() && bulkApiResponse.isConnected() -> {
                            viewsRepository.saveBulkSettings(
                                bulkApiResponse,
                                viewsRepository.prefs
                            )
                            viewsRepository.persistViews(
                                bulkApiResponse.views,
                                viewsRepository.viewsDao, viewsRepository.prefs
                            )
                                .doOnSuccess {
                                    // Because the version is written only on success, a failed
                                    // persist leaves the old version in prefs, and the next
                                    // version check will not treat the views as current.
                                    viewsRepository.prefs.putString(
                                        BannerConstants.VIEW_VERSION, viewsRepository.lastSyncTag
                                    )
                                }
                                .subscribeOn(Schedulers.secondary)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(TaskCallback(resultHandler, decryptedData) as io.reactivex.functions.BiConsumer<Any?, Any?>)
                        }

                        // This branch is checked before connectivity, so a response that is both
                        // expired and disconnected is reported as SessionExpiredException.
                        !bulkApiResponse.isSessionValid() -> {
                            val sessionExpired = DateConstants.SessionExpiredException()
                            // tryOnError returns false once the emitter has terminated or been
                            // disposed, so the error goes to the global RxJava handler instead.
                            if (!resultHandler.tryOnError(sessionExpired)) {
                                RxJavaPlugins.onError(sessionExpired)
                            }
                        }

                        !bulkApiResponse.isConnected() -> {
                            val noInternet = NoInternetException()
                            if (!resultHandler.tryOnError(noInternet)) {
                                RxJavaPlugins.onError(noInternet)
                            }
                        }
                    }
                } else {
                    val noInternet = NoInternetException()
                    if (!resultHandler.tryOnError(noInternet)) {
                        RxJavaPlugins.onError(noInternet)
                    }
                }
            } else {
                // A non-2xx status, an empty body or a body without a "response" field all map to
                // NoInternetException.
                val bulkApiResponse = NoInternetException()
                if (!resultHandler.tryOnError(bulkApiResponse)) {
                    RxJavaPlugins.onError(bulkApiResponse)
                }
            }
        } catch (ex: Exception) {
            // This also covers a failed cast, a JSON parse or decryption failure, and a failure
            // thrown while saving settings or subscribing.
            Timber.logDebugThrowable(ex)
            if (!resultHandler.tryOnError(ex)) {
                RxJavaPlugins.onError(ex)
            }
        }
    }

    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        if (!resultHandler.isDisposed) {
            val bulkApiResponse = NoInternetException()
            // Any transport failure becomes NoInternetException, and the Throwable t is not passed
            // on to the subscriber.
            resultHandler.onError(bulkApiResponse)
        }
    }
}
