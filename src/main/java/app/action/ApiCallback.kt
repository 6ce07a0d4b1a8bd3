/*
 * Retrofit callback that turns a Gson JSON response into the result of a SingleEmitter owned by a
 * JsonActionRunner. Unless the emitter is already disposed, each response or failure first makes
 * the runner clean up and check permissions. Then either the decrypted "response" payload is
 * emitted as success, or an error is reported through the runner. HTTP errors and network failures
 * also put a message on screen.
 */
package app.action

import android.content.Context
import com.galsavik.poslite.security.NativeForIv
import org.json.JSONObject
import app.action.JsonActionRunner
import app.log.Timber
import app.error.ErrorMapper
import app.crypto.CryptoUtils
import app.action2.ViewActions
import io.reactivex.SingleEmitter
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ApiCallback(  // Holds the RxJava emitter used to pass success/error back into the chain
    val callback: SingleEmitter<JSONObject>,
    @JvmField val owner: JsonActionRunner
) : Callback<com.google.gson.JsonObject> {

    override fun onResponse(call: Call<com.google.gson.JsonObject>, response: Response<com.google.gson.JsonObject>) {
        // A disposed emitter has no listener left, so the response is dropped without cleanup or
        // messages.
        if (callback.isDisposed()) {
            return
        }
        Timber.logVerbose("Api Response: $response")
        // The loader the call showed goes, as for get_api (GetApiCallback), before any branch.
        owner.cleanup()
        owner.checkPermissions()
        // For a non-2xx status, the emitter gets a generic error while the user sees the message
        // mapped from the status code.
        if (!response.isSuccessful) {
            owner.reportError(
                callback,
                Throwable("We are unable to process your request at this moment. Please try again later.")
            )
            ViewActions.findActivity(owner.context)
                .showMessage(ErrorMapper.fromStatusCode(response.code()).message, null, null)
            return
        }
        // A successful status with no body fails with the same generic error but shows nothing to
        // the user.
        if (response.body() == null) {
            owner.reportError(
                callback,
                Throwable("We are unable to process your request at this moment. Please try again later.")
            )
            return
        }
        val ivKey: String = NativeForIv.getIvSO() + "HRRnDSsaqJXvrnfkhaG"
        // The body's "response" field is decrypted using the stored "sessionId" preference. A null
        // result fails the call with the generic error.
        val responseJson: JSONObject? =
            CryptoUtils.decryptBase64Json(
                JSONObject(response.body().toString()).optString("response"),
                owner.prefs.getString("sessionId"),
                ivKey,
                true
            )
        if (responseJson == null) {
            owner.reportError(
                callback,
                Throwable("We are unable to process your request at this moment. Please try again later.")
            )
            return
        }
        callback.onSuccess(responseJson)
    }

    override fun onFailure(call: Call<com.google.gson.JsonObject>, t: Throwable) {
        if (callback.isDisposed()) {
            return
        }
        Timber.logError("Api Failure Url: " + call.request().url)
        owner.cleanup()
        owner.checkPermissions()
        owner.reportError(
            callback,
            Throwable(ErrorMapper.fromThrowable(t).message)
        )
        // The message appears only when a context is set and an activity can be found from it.
        val context: Context? = owner.context
        if (context != null && ViewActions.findActivity(context) != null) {
            ViewActions.findActivity(owner.context)
                .showMessage(ErrorMapper.fromThrowable(t).message, null, null)
        }
    }
}
