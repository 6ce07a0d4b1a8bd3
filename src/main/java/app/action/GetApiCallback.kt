/*
 * Bridges a Retrofit call that returns a Gson JsonObject into an optional RxJava SingleEmitter for
 * a FileDownloadAction2. It calls the action's cleanup, and for HTTP errors and network failures
 * it shows an error toast on the activity.
 */
package app.action

import app.error.ErrorMapper
import com.galsavik.poslite.activities.BaseActivity
import org.json.JSONObject

class GetApiCallback(private val action: FileDownloadAction2, private val callback: io.reactivex.SingleEmitter<JSONObject?>?) :
    retrofit2.Callback<com.google.gson.JsonObject> {
    override fun onResponse(call: retrofit2.Call<com.google.gson.JsonObject>, response: retrofit2.Response<com.google.gson.JsonObject>) {
        app.log.Timber.Forest.logVerbose("Response GET API : $response")
        // Cleanup runs before any branch, so it happens for successful, failed and empty responses
        // alike.
        action.cleanup()
        if (!response.isSuccessful) {
            if (callback != null && !callback.isDisposed())
                callback.onError(Exception("We are unable to process your request at this moment. Please try again later."))
            (action.context as BaseActivity).showProgressToast(
                ErrorMapper.fromStatusCode(response.code()).message,
                null,
                null
            )
            return
        }
        // An empty body fails the emitter but shows no toast, unlike an HTTP error status.
        if (response.body() == null) {
            if (callback != null && !callback.isDisposed())
                callback.onError(Exception("We are unable to process your request at this moment. Please try again later."))
            return
        }
        // The Gson object is converted to an org.json JSONObject by reparsing its string form.
        callback?.onSuccess(JSONObject(response.body().toString()))
    }

    override fun onFailure(call: retrofit2.Call<com.google.gson.JsonObject>, t: Throwable) {

        // A disposed emitter stops here, so cleanup and the toast are skipped in that case.
        if (callback!!.isDisposed())
            return

        app.log.Timber.Forest.logDebug("GET API Failure Url: " + call.request().url)
        action.cleanup()
        if (callback != null && !callback!!.isDisposed())
            callback!!.onError(Exception("We are unable to process your request at this moment. Please try again later."))
        (action.context as BaseActivity).showProgressToast(
            ErrorMapper.fromThrowable(t).message,
            null,
            null
        )
    }
}
