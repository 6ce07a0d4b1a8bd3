/*
 * A single Runnable whose typed constructor records a kind code and a target. run switches on the
 * code and casts the target back, so each kind performs one short UI step when posted.
 */
package app.card

import androidx.viewpager2.widget.ViewPager2
import app.action.Action
import app.action.InAppReviewAction
import app.action.NoOpSubscriber
import app.log.Timber
import org.json.JSONException
import app.action2.ViewActions
import com.galsavik.poslite.activities.BaseActivity

/**
 * The app's UI-thread steps (one Runnable, the constructor picks the kind): the next auto-scroll
 * page (AutoSlideAction, PagerCard), the end of the double-back window (onBack), the chained actions
 * after a failed in-app review, a card's post-layout pass, a deferred action run
 * (BackspaceKeyListener) and bringing a field with an error into view.
 */
class UiThreadStep : Runnable {
    private val kind: Int
    private val target: Any

    constructor(pager: ViewPager2) { kind = 0; target = pager }
    constructor(activity: BaseActivity) { kind = 1; target = activity }
    constructor(action: InAppReviewAction) { kind = 2; target = action }
    constructor(card: BaseComponent<*>) { kind = 3; target = card }
    constructor(action: Action) { kind = 4; target = action }
    constructor(field: TextInputField) { kind = 5; target = field }

    override fun run() {
        // The codes 0 to 5 follow the constructors in order, and kind 5 focuses the field's view,
        // doing nothing when that view is null.
        when (kind) {
            0 -> {
                val pager = target as ViewPager2
                val count = pager.adapter?.itemCount ?: 0
                // Advances one page and wraps from the last page to the first; for example, with 5
                // pages item 4 goes to 0. An empty or missing adapter leaves the pager alone.
                if (count > 0) pager.currentItem = (pager.currentItem + 1) % count
            }
            // Clearing the flag makes the next back press count as a first press again.
            1 -> (target as BaseActivity).backPressedOnce = false
            2 -> {
                val action = target as InAppReviewAction
                // Runs the chained actions of the action's config on its card.
                ViewActions.applyActions(action.config, action.card)
            }
            // A JSON error in the layout pass is logged and swallowed, so the posted step does not
            // throw it.
            3 -> try {
                (target as BaseComponent<*>).applyLayout()
            } catch (e: JSONException) {
                Timber.logDebugThrowable(e)
            }
            // The action runs with no input, and its results are dropped by NoOpSubscriber.
            4 -> (target as Action).execute().subscribe(NoOpSubscriber())
            else -> (target as TextInputField).view?.requestFocus()
        }
    }
}
