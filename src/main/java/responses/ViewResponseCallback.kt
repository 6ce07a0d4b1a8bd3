/*
 * Handles both outcomes of a Retrofit call. Each first hides the fragment's loader, if its binding
 * still exists, and then settles the single exactly once. A successful body has its response field
 * decrypted with the stored sessionId and a key built from NativeForIv. A non-2xx response, an
 * empty body, a failed decryption or a transport failure becomes an error message.
 */
package responses

import android.view.View
import app.adapters.PreferenceStore
import app.crypto.CryptoUtils
import app.error.ErrorMapper
import com.galsavik.poslite.DynamicViewFragment
import com.galsavik.poslite.security.NativeForIv
import com.google.gson.JsonObject
import io.reactivex.SingleEmitter
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Ends a [DynamicViewFragment]'s view request: hides its loader and emits the decrypted
 * `response` of the body, or the mapped error.
 */
class ViewResponseCallback(
    private val emitter: SingleEmitter<JSONObject>,
    private val fragment: DynamicViewFragment
) : Callback<JsonObject> {

    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
        fragment.binding?.loaderLayout?.visibility = View.GONE
        val body = response.body()
        // A non-2xx status or an empty body is turned into an error message through ErrorMapper
        // from the status code.
        if (!response.isSuccessful || body == null) {
            // tryOnError does not route the error to RxJava's global handler when the subscriber
            // has already gone.
            emitter.tryOnError(Throwable(ErrorMapper.fromStatusCode(response.code()).message))
            return
        }
        // optString gives "" when the body has no response field, and that is passed on to
        // decryption.
        val decrypted = CryptoUtils.decryptBase64Json(
            JSONObject(body.toString()).optString("response"),
            PreferenceStore(fragment.context).getString("sessionId"),
            NativeForIv.getIvSO() + "KEY_SUFFIX_PLACEHOLDER", true
        )
        // Decryption reports failure with null, which becomes the generic user message.
        if (decrypted == null) {
            emitter.tryOnError(Throwable("We are unable to process your request at this moment. Please try again later."))
        } else {
            emitter.onSuccess(decrypted)
        }
    }

    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        fragment.binding?.loaderLayout?.visibility = View.GONE
        emitter.tryOnError(Throwable(ErrorMapper.fromThrowable(t).message))
    }
}
