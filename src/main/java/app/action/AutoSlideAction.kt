/*
 * Schedules a repeating timer task that, while the hosting EventActivity is still alive, finds a
 * ViewPager2 by the configured id under the card's root view and posts a UiThreadStep for it to
 * the UI thread. The first tick comes after "delay" ms and later ones every "period" ms, both 5000
 * by default. run2 replaces any earlier timer kept in the field and reports true at once, without
 * waiting for any tick.
 */
package app.action

import app.card.UiThreadStep
import androidx.viewpager2.widget.ViewPager2
import app.card.BaseComponent
import app.log.Timber
import io.reactivex.Observable as ActionObservable
import com.galsavik.poslite.EventActivity
import java.util.Timer
import java.util.TimerTask
import org.json.JSONObject

class AutoSlideAction(card: BaseComponent<*>, config: JSONObject, json: JSONObject?) :
    Action(card, config, json) {

    /**
     * Kept so a later run2 can cancel the previous timer before it starts a new one.
     */
    private var timer: Timer? = null

    override fun run2(): ActionObservable<Boolean> {
        try {
            // Cancelling first keeps repeated runs from stacking several timers that each keep
            // posting steps.
            timer?.cancel()
            val t = Timer()
            timer = t
            t.schedule(object : TimerTask() {
                override fun run() {
                    val activity = context as? EventActivity
                    // Once the activity is gone, the task cancels its own local timer t. That ends
                    // the repeats even if the field already points at a newer timer.
                    if (activity == null || activity.isFinishing || activity.isDestroyed) {
                        t.cancel()
                        return
                    }
                    if (config.has("id")) {
                        card.view.rootView.findViewById<ViewPager2>(config.optInt("id"))?.let { pager ->
                            (context as? EventActivity)?.runOnUiThread(
                                UiThreadStep(pager)
                            )
                        }
                    }
                }
            }, config.optLong("delay", 5000), config.optLong("period", 5000))
        } catch (e: Exception) {
            Timber.logDebugThrowable(e)
        }
        return ActionObservable.just(true)
    }
}
