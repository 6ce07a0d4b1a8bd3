package com.clevertap.android.sdk.inbox

import android.app.Activity
import android.view.View
import com.galsavik.poslite.R
import retry.RetryAction

/**
 * The app's own retry-button click listener (an R8-merged lambda placed in this library package):
 * hides the retry card, shows the loader again and runs the retry.
 */
class a_2(private val activity: Activity, private val retryAction: RetryAction) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.findViewById<View>(R.id.retry_Card)?.visibility = View.GONE
        activity.findViewById<View>(R.id.prgLoader)?.visibility = View.VISIBLE
        retryAction.run()
    }
}
