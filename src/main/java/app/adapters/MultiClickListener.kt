/*
 * Wraps a click listener so that clicks closer together than intervalMillis are dropped and
 * reported as a CleverTap event instead of being forwarded.
 */
package app.adapters

import app.log.Timber

import android.content.Context
import android.view.View
import com.clevertap.android.sdk.CleverTapAPI

class MultiClickListener(
    private val listener: View.OnClickListener?,
    private val intervalMillis: Int,
    private val context: Context
) : View.OnClickListener {
    private var lastClickTime = 0L

    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()
        val timeDifference = currentTime - lastClickTime
        // Only accepted clicks reset lastClickTime. With 500 ms, clicks at 0, 300 and 600 forward
        // the first and the third.
        if (timeDifference >= intervalMillis) {
            Timber.logDebug("multi clicks not detected")
            lastClickTime = currentTime
            listener?.onClick(v)
        } else {
            Timber.logDebug("multi clicks detected")
            val p = PreferenceStore(context)
            CleverTapAPI.getDefaultInstance(context)?.pushEvent(
                "Multi_click_detected", mapOf(
                    "crmId" to p.getString("crmId"),
                    "difference" to (timeDifference)
                )
            )
        }
    }
}
