package app.action

import cards.Card
import org.json.JSONObject

class AlertDialogAction2(
    card: Card<*>,
    config: JSONObject,
    extras: JSONObject?
) : Action(card, config, extras) {
    
    var cancellable: Boolean = false

    override fun execute(): io.reactivex.Observable<Boolean> {
        // This listener is returned at once and receives its value later from the button or
        // dismiss callbacks.
        val listener = ye.a_2<Boolean>()
        val alertDialog = androidx.appcompat.app.b_2.a_2(context)
        
        if (config.has("title")) {
            alertDialog.setTitle(config.optString("title"))
        }
        
        if (config.has("message")) {
            val title = config.getString("message")
            alertDialog.a.f = title
        }
        
        // By default the dialog cannot be cancelled.
        val isCancellable = config.optBoolean("isCancellable", false)
        alertDialog.a.m = isCancellable
        
        if (config.has("positiveButton")) {
            val button = config.getJSONObject("positiveButton")
            // The positive button is tagged 1 and the negative 0, so the shared listener class can
            // tell them apart.
            alertDialog.b(button.optString("text"), DialogButtonListener(this, button, listener, 1))
        }
        
        if (config.has("negativeButton")) {
            val button = config.getJSONObject("negativeButton")
            alertDialog.a(button.getString("text"), DialogButtonListener(this, button, listener, 0))
        }
        
        // A dismiss callback is attached only when onDismiss is configured.
        if (config.has("onDismiss")) {
            alertDialog.a.n = DialogDismissListener(this, listener)
        }
        
        // The dialog is shown before the pending result is returned.
        alertDialog.c()
        return listener
    }


}
