/*
 * Once the review flow's task completes, logs task.isSuccessful; the outcome triggers nothing
 * further here.
 */
package review

import app.log.Timber
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

/** Ends a Play in-app review flow of [prompter]: logs how the review dialog finished. */
class ReviewFlowListener(private val prompter: ReviewPrompter, private val kind: Int) : OnCompleteListener<Void> {
    override fun onComplete(task: Task<Void>) {
        Timber.logDebug("In app review flow complete: " + task.isSuccessful)
    }
}
