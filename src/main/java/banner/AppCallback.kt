/*
 * Receives the push SDK's error report when FCM token registration fails and writes its response
 * code and message to the log.
 */
package banner

import android.content.Context
import app.log.Timber
import model.ResponseListener

/** Told by the push SDK when the FCM token registration fails (app.actions.TaskCallback kind 19). */
class AppCallback(private val context: Context, private val kind: Int) : ResponseListener {
    override fun onError(responseCode: String?, message: String?) {
        Timber.logError("FCM token registration failed: $responseCode $message")
    }
}
