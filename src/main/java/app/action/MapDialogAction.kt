/*
 * Opens a location-picker dialog fragment built from the action's "result" object. It reports true
 * when the dialog is shown, and false when the config lacks that object or any step throws.
 */
package app.action

import android.app.Activity
import android.content.ContextWrapper
import android.text.TextUtils
import app.card.BaseComponent
import com.galsavik.poslite.activities.BaseActivity
import app.location.LocationPickerFragment
import app.log.ExceptionLogger
import io.reactivex.Observable as ActionObservable
import org.json.JSONObject

class MapDialogAction(
    card: BaseComponent<*>,
    config: JSONObject,
    extras: JSONObject?,
) : Action(card, config, extras) {

    override fun run2(): ActionObservable<Boolean> {
        return try {
            // Unwraps nested ContextWrappers until an Activity is reached; the cast below throws
            // if it is not a BaseActivity, which lands in the catch and yields false.
            var context = context
            while (context !is Activity && context is ContextWrapper) {
                context = context.baseContext
            }
            val supportFragmentManager = (context as BaseActivity).supportFragmentManager

            if (config.has("result") &&
                config.optJSONObject("result") != null
            ) {
                val fragment =
                    LocationPickerFragment.newInstance(config.optJSONObject("result"))
                fragment.show(supportFragmentManager, "map_dialog_fragment")

                ActionObservable.just(true)
            } else {
                ActionObservable.just(false)
            }
        } catch (e: Exception) {
            // The exception is logged only when it carries a non-empty message.
            if (!TextUtils.isEmpty("y0") && !TextUtils.isEmpty(e.message)) {
                ExceptionLogger.log("y0", e, "y0", "tag", e, "exception")
            }
            ActionObservable.just(false)
        }
    }
}
