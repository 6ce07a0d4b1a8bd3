/*
 * Action that needs an Activity context. It can first check a value stored on a card, then hands
 * off to an observable created from a TaskCallback. Its helpers push activityBus events onto the
 * shared carousel bus and set the exit animation. dispatchActivityBusEvents expects JSON that
 * carries an items array. applyExitTransition acts only when the context is an Activity or a theme
 * wrapper whose base is an EventActivity.
 */
package app.action

import android.app.Activity
import app.action2.ViewActions
import app.actions.TaskCallback
import app.bus.NamedIdsBus
import app.card.BaseComponent
import app.model.CarouselBusHolder
import app.model.IntegerListTask
import io.reactivex.Observable as ActionObservable
import androidx.appcompat.view.ContextThemeWrapper as ThemeContextWrapper
import com.google.gson.Gson
import com.galsavik.poslite.EventActivity
import com.galsavik.poslite.R
import org.json.JSONObject

class ActivityBusAction(card: BaseComponent<*>, config: JSONObject, extras: JSONObject?) :
    Action(card, config, extras) {
    public override fun run2(): ActionObservable<Boolean> {
        val baseContext = context
        if (baseContext is Activity) {
            // The check runs only when both the view id and the key are configured. A stored value
            // that differs from expectedKeyValue (empty when absent) finishes the activity
            // ViewActions finds and emits false; a missing card also emits false.
            if (config.has("checkKeyValue_ViewId") && config.has("checkKeyValue_Key")) {
                val component = findCard(config.optInt("checkKeyValue_ViewId"))
                    ?: return ActionObservable.just(false)
                if (component.getStoredValue(config.optString("checkKeyValue_Key", ""))
                    != config.optString("expectedKeyValue", "")
                ) {
                    ViewActions.findActivity(context).finish()
                    return ActionObservable.just(false)
                }
            }
            val taskCallback = TaskCallback(this, baseContext)
            @Suppress("UNCHECKED_CAST")
            return ActionObservable.create(taskCallback as io.reactivex.ObservableOnSubscribe<Boolean>)
        } else {
            // Without an Activity context nothing runs and success is reported.
            return ActionObservable.just(true)
        }
    }

    /**
     * Travels through json to get "activityBus" tag and pushes it to the bus
     */
    fun dispatchActivityBusEvents(json: JSONObject): Boolean {
        val metadata = json.optJSONArray("items")
        if (metadata == null || metadata.length() == 0) {
            return false
        }
        // Items lacking a type, or of another type, are skipped, yet the method still returns true
        // once items is non-empty.
        for (index in 0 until metadata.length()) {
            val item = metadata.optJSONObject(index)
            if (item == null || !item.has("type")) {
                continue
            }

            val cb = CarouselBusHolder.getInstance()
            if ("activityBus" == item.optString("type")) {
                // Each activityBus item becomes a NamedIdsBus of its name and ids; Gson parses ids
                // as an Int list, and a missing ids array gives an empty list.
                cb.bus.onNext(
                    NamedIdsBus(
                        item.optString("name"),
                        if (item.optJSONArray("ids") != null) Gson().fromJson<List<Int>>(
                            item.optJSONArray("ids").toString(),
                            IntegerListTask(cb).type
                        ) else emptyList<Int>()
                    )
                )
            }
        }
        return true
    }

    fun applyExitTransition() {
        val baseContext = context
        if (baseContext is Activity) {
            baseContext.overridePendingTransition(R.anim.no_change, R.anim.fade_out)
        } else if (baseContext is ThemeContextWrapper) {
            (baseContext.baseContext as EventActivity).overridePendingTransition(
                R.anim.no_change, R.anim.fade_out
            )
        }
    }
}
