package app.session

import app.card2.SessionResponse
import com.google.gson.Gson
import com.google.gson.JsonObject
import io.reactivex.SingleEmitter
import io.reactivex.plugins.RxJavaPlugins
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CardValidationCallback(val resultHandler: SingleEmitter<SessionResponse>) : Callback<JsonObject> {

    override fun onResponse(call: Call<JsonObject>, rawResponse: Response<JsonObject>) {
        // Nothing is logged or delivered when the handler is already disposed.
        if (resultHandler.isDisposed) return
        timber.log.Timber.i("b")
        timber.log.Timber.d("Retrofit-Response" + rawResponse)
        try {
            // When the status check fails or the body is null, the handler gets an empty
            // SessionResponse instead of an error.
            if (rawResponse.raw().isSuccessful && rawResponse.body() != null) {

                val response = Gson().fromJson(rawResponse.body().toString(), SessionResponse::class.java)
                when {
                    response.isSuccess() -> {
                        resultHandler.onSuccess(response)
                    }
                    else -> {
                        // A null message falls back to the generic text, both in this log and in
                        // the Throwable built below.
                        timber.log.Timber.e("onResponse: " + (response.message ?: "We are unable to process your request at this moment. Please try again later."))
                        // isDisposed is checked again because the handler may have changed state since
                        // the early return above.
                        if (!resultHandler.isDisposed) {
                            val exception =
                                Throwable(
                                    response.message ?: "We are unable to process your request at this moment. Please try again later."
                                )
                            // When tryOnError returns false, the exception goes to RxJavaPlugins.onError instead.
                            if (!resultHandler.tryOnError(exception)) RxJavaPlugins.onError(exception)
                        }
                    }
                }
            } else {
                resultHandler.onSuccess(SessionResponse())
            }
        } catch (e: Exception) {
            // Parse or delivery failures are logged and passed to the handler as an error.
            timber.log.Timber.i("b")
            timber.log.Timber.e(e.localizedMessage)
            resultHandler.tryOnError(e)
        }
    }

    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        timber.log.Timber.i("b")
        timber.log.Timber.e("Retrofit-Failure: url: ${call.request().url}")
        // Transport failures also deliver an empty SessionResponse rather than the Throwable.
        if (!resultHandler.isDisposed) resultHandler.onSuccess(SessionResponse())
    }
}
