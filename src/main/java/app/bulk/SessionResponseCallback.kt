package app.bulk

import app.actions.TaskCallback
import app.constants.Constants
import app.crypto.CryptoUtils
import app.log.Logger
import app.network.NoInternetException
import app.session.DateConstants
import app.rx.schedulers.AppSchedulers
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.galsavik.poslite.security.NativeForIv
import app.rx.ResponseEmitter
import app.rx.MainScheduler
import org.json.JSONObject
import requestutil.ViewSync
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import app.rx.ErrorReporter

/**
 * Callback for the view sync request.
 * Decrypts the server response, stores the synced version and persists the returned views,
 * or reports a session or connectivity error.
 */
class SessionResponseCallback(
    private val resultHandler: ResponseEmitter<JSONObject>,
    private val viewsRepository: BulkApi,
) : Callback<JsonElement> {

    override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
        // A disposed subscriber gets no decryption or persistence work.
        if (resultHandler.isDisposed) return

        try {
            // The cast assumes an object body. Any other JSON type throws and is only logged
            // below.
            if (response.isSuccessful && response.body() != null &&
                (response.body() as JsonObject).get("response") != null
            ) {
                Logger.logVerbose("Retrofit: $response")

                val auth = NativeForIv.getIvSO() + "KEY_SUFFIX_PLACEHOLDER"

                val decryptedData = CryptoUtils.decryptBase64Json(
                    JSONObject(response.body().toString()).optString("response"),
                    viewsRepository.prefs.getString("sessionId"),
                    auth,
                    true
                )

                val bulkApiResponse =
                    BulkApi.BulkResponse(decryptedData)

                // A null or empty decrypted payload produces no emission.
                if (decryptedData != null && decryptedData.length() != 0) {
                    // The version is stored before session and connectivity are checked, so an
                    // expired-session response still records lastSyncTag.
                    viewsRepository.prefs.put(
                        Constants.CHECK_VIEWS_FROM_PREF, viewsRepository.lastSyncTag
                    )

                    when {
                        bulkApiResponse.isSessionValid() && bulkApiResponse.isConnected() -> {
                            // Views are persisted before the flow is built. The flow runs on the
                            // secondary scheduler and delivers its result on the main scheduler.
                            ViewSync.persist(
                                viewsRepository, bulkApiResponse,
                                viewsRepository.prefs
                            )
                            ViewSync.buildFlow(
                                viewsRepository, bulkApiResponse.views,
                                viewsRepository.viewsDao, viewsRepository.prefs
                            )
                                .subscribeOn(AppSchedulers.secondary)
                                .observeOn(MainScheduler.get())
                                .subscribe(TaskCallback(resultHandler, decryptedData))
                        }

                        !bulkApiResponse.isSessionValid() -> {
                            val sessionExpired = DateConstants.SessionExpiredException()
                            // If tryError does not accept the error, it goes to ErrorReporter
                            // instead of being dropped.
                            if (!resultHandler.tryError(sessionExpired)) {
                                ErrorReporter.report(sessionExpired)
                            }
                        }

                        !bulkApiResponse.isConnected() -> {
                            val noInternet = NoInternetException()
                            if (!resultHandler.tryError(noInternet)) {
                                ErrorReporter.report(noInternet)
                            }
                        }
                    }
                }
            } else {
                // A missing "response" field is treated as a connectivity error.
                val bulkApiResponse = NoInternetException()
                if (!resultHandler.tryError(bulkApiResponse)) {
                    ErrorReporter.report(bulkApiResponse)
                }
            }
        } catch (ex: Exception) {
            Logger.logDebugThrowable(ex)
        }
    }

    override fun onFailure(call: Call<JsonElement>, t: Throwable) {
        if (!resultHandler.isDisposed) {
            val bulkApiResponse = NoInternetException()
            resultHandler.onError(bulkApiResponse)
        }
    }
}
