/*
 * Connects a Retrofit call to an RxJava Single. A successful response body carries an encrypted
 * response field, which is decrypted with the stored session id and delivered through the emitter.
 * Every failure becomes an error on the emitter instead. Both callbacks return early once the
 * subscriber has disposed. When tryOnError reports that no one is listening, the error goes to
 * RxJavaPlugins.onError so it is not lost silently.
 */
package banner

import app.log.Timber

import app.adapters.PreferenceStore
import app.crypto.CryptoUtils
import app.error.ErrorMapper
import android.view.View
import com.google.gson.JsonObject
import io.reactivex.SingleEmitter
import io.reactivex.plugins.RxJavaPlugins
import com.galsavik.poslite.EventBottomSheetFragment
import com.galsavik.poslite.security.NativeForIv
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RetrofitCallback(
    private val pendingResult: SingleEmitter<JSONObject>,
    private val owner: EventBottomSheetFragment
)
    : Callback<JsonObject> {

    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
        if (pendingResult.isDisposed) {
            return
        }
        Timber.logVerbose("Retrofit-Response $response")
        try {
            when {
                // A fragment with no activity is reported by throwing. The catch below then routes
                // that exception to the emitter.
                owner.activity == null -> throw Exception("Activity is null")
                !response.isSuccessful || response.body() == null -> {
                    val error = Throwable("We are unable to process your request at this moment. Please try again later.")
                    if (!pendingResult.tryOnError(error)) {
                        RxJavaPlugins.onError(error)
                    }
                }
                else -> {
                    // The Gson body is re-parsed with org.json to read its response string. The IV
                    // is the prefix from NativeForIv joined with a fixed suffix.
                    val token = JSONObject(response.body().toString()).optString("response");
                    val iv  = NativeForIv.getIvSO() + "HRRnDSsaqJXvrnfkhaG"
                    // The key is the sessionId stored in PreferenceStore. A null result is
                    // reported with the same generic message as a failed HTTP response.
                    val decryptText = CryptoUtils.decryptBase64Json(
                        token, PreferenceStore(owner.context).getString("sessionId"), iv, true)

                    when {
                        decryptText == null -> {
                            val error = Throwable("We are unable to process your request at this moment. Please try again later.")
                            if (!pendingResult.tryOnError(error)) {
                                RxJavaPlugins.onError(error)
                            }
                        }
                        else -> pendingResult.onSuccess(decryptText)
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception, including one from parsing or decryption, ends the Single with that
            // exception.
            Timber.logDebugThrowable(e)
            if (!pendingResult.tryOnError(e)) {
                RxJavaPlugins.onError(e)
            }
        }
    }

    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        if (pendingResult.isDisposed) {
            return
        }
        Timber.logDebug("Retrofit-Failure" + t.message)
        // Hides the fragment's buttons first. The reported message comes from ErrorMapper rather
        // than from the raw throwable.
        owner.binding?.buttonsLayout?.visibility = View.GONE
        val error = Throwable(ErrorMapper.fromThrowable(t).message)
        if (!pendingResult.tryOnError(error)) {
            RxJavaPlugins.onError(error)
        }
    }
}
