/*
 * Turns the login-verify HTTP response into an integer result on a single emitter. The result is 1
 * when the decrypted response reports success with a valid token and login, -1 on the failure
 * paths, or whatever the follow-up request emits. On success it schedules bulk work and stores the
 * token and common name from params in encrypted preferences. On rejection, an unreadable response
 * or a non-ApiError failure it blanks both. The emitter is only ever completed through onSuccess.
 */
package app.login

import android.content.Context
import app.adapters.PreferenceStore
import app.bulk.BulkApi
import app.card2.ValidationResponse
import app.crypto.CryptoUtils
import app.error.ApiError
import app.log.Timber
import app.session.RequestBuilder
import io.reactivex.SingleEmitter
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.galsavik.poslite.security.EncryptedPreference
import com.galsavik.poslite.security.NativeForIv
import org.json.JSONObject
import requestutil.BulkScheduler
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginVerifyCallback(
    private val resultCallback: SingleEmitter<Int>,
    private val context: Context,
    private val params: Map<String, String>,
) : Callback<JsonObject> {
    
    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
        // Skips all work, including preference writes, once the subscriber has gone.
        if (resultCallback.isDisposed) return
        Timber.tag("LoginVerifyAPI").logVerbose("Retrofit-Response$response")
        try {
            if (response.raw().isSuccessful && response.body() != null) {
                val sessionId = PreferenceStore(context).getString("sessionId")
                // The JSON field response is decrypted with the stored session id before Gson maps
                // it to ValidationResponse. Any exception on the way ends in the catch with -1.
                val obj = JSONObject(response.body().toString())
                val responseData = Gson().fromJson(CryptoUtils.decryptBase64Json(obj.optString("response"), sessionId, NativeForIv.getIvSO() + "YOUR_IV_SUFFIX", true).toString(), ValidationResponse::class.java)
                if (responseData == null) {
                    resultCallback.onSuccess(-1)
                } else {
                    if (responseData.isSuccess() && responseData.isValidToken() && responseData.isValidLogin()
                    ) {
                        BulkScheduler.schedule(BulkApi(context), responseData.getBulkFreq(), PreferenceStore(context))
                        putEncryptedString("jToken", params["jToken"])
                        putEncryptedString("name", params["commonName"])
                        resultCallback.onSuccess(1)
                    } else if(!responseData.isSuccess()){
                        // A non-success response defers to the request that RequestBuilder builds,
                        // passing through the Int it emits and turning its error into -1.
                        RequestBuilder(context, 1).build().subscribe({ resultCallback.onSuccess(it) }, { resultCallback.onSuccess(-1) })
                    } else if (!responseData.isValidToken() || (responseData.isValidToken() && !responseData.isValidLogin())){
                       putEncryptedString("jToken", "")
                       putEncryptedString("name", "")
                       resultCallback.onSuccess(-1)
                    }
                }
            } else {
                putEncryptedString("jToken", "")
                putEncryptedString("name", "")
                resultCallback.onSuccess(-1)
            }
        } catch (e: Exception) {
            Timber.tag("LoginVerifyAPI").logDebug(e.localizedMessage)
            resultCallback.onSuccess(-1)
        }
    }
    
    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        Timber.tag("LoginVerifyAPI").logDebug("Retrofit-Failure: url: ${call.request().url}")
        if (resultCallback.isDisposed) return
        // An ApiError keeps the stored token and name, while other failures clear them.
        if (t is ApiError) {
            resultCallback.onSuccess(-1)
        } else {
            putEncryptedString("jToken", "")
            putEncryptedString("name", "")
            resultCallback.onSuccess(-1)
        }
    }
    
    /** Writes [value] under [key] to the encrypted preferences; if they cannot be opened, nothing is written. */
    private fun putEncryptedString(key: String, value: String?) {
        val preference: EncryptedPreference? = if (context != null) {
            try {
                EncryptedPreference.getInstance(context, "encrypted_preferences")
            } catch (e: Exception) {
                Timber.logDebugThrowable(e)
                null
            }
        } else {
            null
        }
        preference?.putString(key, value)
    }
}
