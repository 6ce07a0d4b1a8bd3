/*
 * One OnClickListener class with two behaviors, picked by the private kind that each public
 * constructor sets. first and second are untyped and cast back on click, so each must match its
 * kind.
 */
package app.card

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import app.adapters.PreferenceStore
import com.galsavik.poslite.R
import retry.RetryAction

/**
 * The app's own click listeners (R8-merged lambdas); [kind] picks one. 0: the splash's retry
 * button — hides the retry card, shows the loader again and runs the retry. 1: a checkbox card —
 * stores its checked state when configured, then runs its OnClickAction.
 */
class RetryOrCheckBoxClickListener private constructor(private val kind: Int, private val first: Any, private val second: Any) :
    View.OnClickListener {

    constructor(activity: Activity, retryAction: RetryAction) : this(0, activity, retryAction)

    constructor(card: CheckBoxCard, store: PreferenceStore) : this(1, card, store)

    override fun onClick(v: View?) {
        if (kind == 1) {
            val card = first as CheckBoxCard
            // The checked state is written as "true" or "false" under the key named by
            // storeCheckBoxValue, before the card's action runs.
            if (card.config.has("storeCheckBoxValue")) {
                (second as PreferenceStore).putString(
                    card.config.optString("storeCheckBoxValue"), (card.view as CheckBox).isChecked.toString()
                )
            }
            // A card without an OnClickAction stops after storing, and the action's results go to
            // ToastObserver.
            card.onClickAction?.execute(card.sharedConfig)?.subscribe(ToastObserver(card))
            return
        }
        val activity = first as Activity
        // Both views are looked up by id and skipped when missing, so the retry still runs on a
        // layout without them.
        activity.findViewById<View>(R.id.retry_Card)?.visibility = View.GONE
        activity.findViewById<View>(R.id.prgLoader)?.visibility = View.VISIBLE
        (second as RetryAction).run()
    }
}
