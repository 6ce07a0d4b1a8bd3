/*
 * Rx consumer that completes a SingleEmitter by parsing the response text it was given into a
 * JSONObject. The stored flag it receives is not consulted.
 */
package app.callbacks

import io.reactivex.SingleEmitter
import io.reactivex.functions.Consumer
import org.json.JSONObject

/**
 * Ends a zip views download once its views are stored: the subscriber gets the downloaded views
 * JSON (the unzipped file's text), or the error when it is no longer valid JSON.
 */
class BulkViewsCallbackResult(
    private val resultCallback: SingleEmitter<JSONObject>,
    private val responseFile: String?
) : Consumer<Boolean> {
    override fun accept(stored: Boolean) {
        // A disposed emitter means the subscriber is gone, so nothing is parsed or delivered.
        if (resultCallback.isDisposed) return
        try {
            // A null response parses as an empty object. A parse failure goes to tryOnError, which
            // drops it if the emitter was disposed in the meantime.
            resultCallback.onSuccess(JSONObject(responseFile ?: "{}"))
        } catch (e: Exception) {
            resultCallback.tryOnError(e)
        }
    }
}
