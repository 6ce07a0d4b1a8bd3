package app.action

import app.error.ErrorMapper
import com.galsavik.poslite.activities.BaseActivity
import org.json.JSONObject

class GetApiCallback(private val action: FileDownloadAction, private val callback: io.reactivex.SingleEmitter<JSONObject?>?) :
    tg.d_2<com.google.gson.i_2> {
    override fun a(call: tg.b_2<com.google.gson.i_2>, response: tg.y_2<com.google.gson.i_2>) {
        app.log.Timber.Forest.logVerbose("Response GET API : $response")
        // Runs before any branch, so cleanup happens on both the error paths and the success path.
        action.cleanup()
        // On this branch the callback gets a generic error, a toast shows the status-code message,
        // and processResult is never reached.
        if (!response.a.H) {
            if (callback != null && !callback.h())
                callback.a(Exception("We are unable to process your request at this moment. Please try again later."))
            (action.context as BaseActivity).showProgressToast(
                ErrorMapper.fromStatusCode(response.a.w).message,
                null,
                null
            )
            return
        }
        // An empty body notifies the callback but, unlike the branch above, shows no toast.
        if (response.b == null) {
            if (callback != null && !callback.h())
                callback.a(Exception("We are unable to process your request at this moment. Please try again later."))
            return
        }
        action.processResult(action.config, JSONObject(response.b.toString()))
    }

    override fun b(call: tg.b_2<com.google.gson.i_2>, t: Throwable) {

        // When h() is true, nothing below runs: no logging, cleanup or toast.
        if (callback!!.h())
            return

        app.log.Timber.Forest.logDebug("GET API Failure Url: " + call.c().a)
        action.cleanup()
        if (callback != null && !callback!!.h())
            callback!!.a(Exception("We are unable to process your request at this moment. Please try again later."))
        (action.context as BaseActivity).showProgressToast(
            ErrorMapper.fromThrowable(t).message,
            null,
            null
        )
    }
}
