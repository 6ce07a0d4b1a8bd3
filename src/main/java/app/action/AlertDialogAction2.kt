/*
 * Builds an AlertDialog from the config's title, message, isCancellable and button entries, shows
 * it at once, and returns a PublishSubject that the button and dismiss listeners are given. The
 * dialog is shown inside run2, so the call must happen on the main thread. The subject only
 * delivers values emitted after a subscriber attaches.
 */
package app.action

import app.card.BaseComponent as Card
import io.reactivex.subjects.PublishSubject
import org.json.JSONObject

class AlertDialogAction2(
    card: Card<*>,
    config: JSONObject,
    extras: JSONObject?
) : Action(card, config, extras) {
    
    @JvmField var cancellable: Boolean = false

    override fun run2(): io.reactivex.Observable<Boolean> {
        val listener = PublishSubject.create<Boolean>()
        val alertDialog = androidx.appcompat.app.AlertDialog.Builder(context)
        
        if (config.has("title")) {
            alertDialog.setTitle(config.optString("title"))
        }
        
        if (config.has("message")) {
            val title = config.getString("message")
            alertDialog.setMessage(title)
        }
        
        val isCancellable = config.optBoolean("isCancellable", false)
        alertDialog.setCancelable(isCancellable)
        
        if (config.has("positiveButton")) {
            val button = config.getJSONObject("positiveButton")
            alertDialog.setPositiveButton(button.optString("text"), ButtonClickListener(this, button, listener, 1))
        }
        
        if (config.has("negativeButton")) {
            val button = config.getJSONObject("negativeButton")
            // The positive button uses optString, but getString throws JSONException when text is
            // missing, so run2 fails before the dialog is shown.
            alertDialog.setNegativeButton(button.getString("text"), ButtonClickListener(this, button, listener, 0))
        }
        
        if (config.has("onDismiss")) {
            alertDialog.setOnDismissListener(DismissListener(this, listener))
        }
        
        alertDialog.show()
        return listener
    }


}
