/*
 * Builds and shows an AlertDialog from the action config. Each entry of "items" becomes a child
 * component of the card named by "parentId", and is rendered into one LinearLayout that serves as
 * the dialog's view. Title, cancellability, a positive button and a dismiss handler also come from
 * the config. While open, the dialog holds a subscription to the shared MenuStateHolder bus, which
 * its dismiss listener disposes. run2 returns true once the dialog is shown and false when it is
 * skipped.
 */
package app.action

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import com.galsavik.poslite.R
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.card.BaseComponent
import app.adapters.PreferenceStore
import app.model.MenuStateHolder
import app.model.CallbackDispatcher
import io.reactivex.subjects.PublishSubject
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

class AlertDialogAction(card: BaseComponent<*>, json: JSONObject, config: JSONObject?) : Action(card, json, config) {
    @JvmField
    val TAG = AlertDialogAction::class.java.getSimpleName()
    @JvmField var shown = false
    lateinit var alert: AlertDialog
    override fun run2(): Observable<Boolean> {
        val result = PublishSubject.create<Boolean>()

        val prefs: PreferenceStore = PreferenceStore(context)
        val builder: AlertDialog.Builder = AlertDialog.Builder(context)
        val llMain: LinearLayout = LinearLayout(context)
        // Once the "firstRun" preference is "1", configs that carry "openPrefKey" are not shown,
        // and the action reports false.
        if (prefs.getString("firstRun") == "1") {
            if (config.has("openPrefKey")) {
                return Observable.just(false)
            }
        }
        try {
            val items: JSONArray? = config.optJSONArray("items")
            // Without at least one item nothing is shown.
            if (items == null || items.length() == 0) {
                return Observable.just(false)
            }
            for (i in 0..items.length() - 1) {
                val json: JSONObject? = items.optJSONObject(i)
                // Items are children of the card found by "parentId", not of this action's card.
                // When that card is missing or an item renders no view, the item is dropped
                // silently.
                val child: BaseComponent<*>? = findCard(config.optInt("parentId"))?.createChild(json)
                val v: View? = child?.render(context, false)
                if (v != null) llMain.addView(v)
            }
        } catch (e: JSONException) {
            // A JSONException is only printed, and the dialog still goes on with the views added
            // so far.
            e.printStackTrace()
        }
        builder.setTitle(config.optString("title", ""))
        // Unless the config says otherwise, back presses and outside taps leave the dialog open.
        builder.setCancelable(config.optBoolean("isCancellable", false))
        if (config.has("positiveButton")) {
            val positiveButton: JSONObject = config.optJSONObject("positiveButton")!!
            builder.setPositiveButton(positiveButton.optString("text"), ButtonClickListener(this, positiveButton, result))
        }
        // This is declared before the dismiss lambda so the lambda can capture it. It is assigned
        // after create and before show, so a dismissal disposes the bus subscription.
        var subscription: Disposable? = null
        val dismissListener = if (config.has("onDismiss")) DismissListener(this, result) else null
        builder.setOnDismissListener { d ->
            subscription?.dispose()
            dismissListener?.onDismiss(d)
        }
        builder.setView(llMain)
        alert = builder.create()
        val dialog = alert
        val menuState = MenuStateHolder.getInstance()
        subscription = menuState.bus.subscribe(CallbackDispatcher(dialog), CallbackDispatcher(menuState))
        val window: Window? = alert.window
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        window?.setGravity(Gravity.CENTER)
        alert.getWindow()?.setBackgroundDrawableResource(android.R.color.transparent)
        llMain.background = context.resources.getDrawable(R.drawable.dialog_bg, null)
        alert.getWindow()?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        if (config.has("alertAnim")) {
            val alertAnim: Boolean = config.optBoolean("alertAnim")
            if (alertAnim) window?.getAttributes()?.windowAnimations = R.style.dialogAnimation
        }
        alert.show()
        return Observable.just(true)
    }
}
