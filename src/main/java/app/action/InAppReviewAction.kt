/*
 * Shows the Play in-app review flow and then applies the config's view actions to the card. When
 * feature_customer_rating is set, it skips the review and applies them straight away. The review
 * runs asynchronously through Task listeners, so run2 emits true before any review UI appears and
 * the emission never reflects the outcome.
 */
package app.action

import android.app.Activity
import app.action2.ViewActions
import app.card.BaseComponent
import app.log.Timber
import io.reactivex.Observable as ActionObservable
import com.clevertap.android.sdk.Utils
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import org.json.JSONObject

/**
 * Checks and performs the in-app review action
 */
class InAppReviewAction(card: BaseComponent<*>, config: JSONObject, extras: JSONObject?) :
    Action(card, config, extras) {
    /**
     * Class name used as the log tag.
     */
    @JvmField val TAG: String = InAppReviewAction::class.java.name

    override fun run2(): ActionObservable<Boolean> {
        if (config!!.optBoolean("feature_customer_rating")) {
            Utils.runOnUiThread { ViewActions.applyActions(config, card) }
            return ActionObservable.just(true)
        }
        // Prefers the application context and falls back to the action's context when it is null.
        val applicationContext = context!!.applicationContext
        val reviewManager: ReviewManager
        reviewManager = if (applicationContext != null) {
            ReviewManagerFactory.create(applicationContext)
        } else {
            ReviewManagerFactory.create(context!!)
        }
        val request: Task<ReviewInfo> = reviewManager.requestReviewFlow()
        request.addOnCompleteListener(object : OnCompleteListener<ReviewInfo> {
            override fun onComplete(task: Task<ReviewInfo>) {
                Timber.tag(TAG).logDebug("onComplete: %s", task.isSuccessful)
                // Launching needs the action's context to be an Activity; the cast throws
                // otherwise.
                if (task.isSuccessful && task.exception == null) {
                    // We got the ReviewInfo object
                    val reviewInfo: ReviewInfo = task.result
                    val flow: Task<Void> = reviewManager.launchReviewFlow(
                        (context!! as Activity), reviewInfo
                    )
                    // Completion of the flow, successful or not, serves only as the signal to
                    // continue with the actions.
                    flow.addOnCompleteListener(object : OnCompleteListener<Void> {
                        override fun onComplete(task: Task<Void>) {
                            Timber.tag(TAG).logDebug("onComplete: launchReviewFlow %s", task)
                            Utils.runOnUiThread { ViewActions.applyActions(config, card) }
                        }
                    })
                } else {
                    // There was some problem, continue regardless of the result.
                    Utils.runOnUiThread { ViewActions.applyActions(config, card) }
                }
            }
        })
        // A separate failure listener is attached in addition to the completion listener above.
        request.addOnFailureListener(InAppReviewListener(this, 0))
        return ActionObservable.just(true)
    }
}
