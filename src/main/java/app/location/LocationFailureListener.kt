/*
 * Failure callback of a Play services location-settings task that turns a fixable failure into the
 * system resolution dialog.
 */
package app.location

import android.app.Activity
import android.content.IntentSender
import app.adapters.LocationHost
import app.log.Timber
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.tasks.OnFailureListener

/**
 * The location-settings check failed: when the user can fix it (GPS off), the system dialog is
 * shown and its answer comes back to [activity] as [requestCode].
 */
class LocationFailureListener(
    private val activity: Activity,
    private val requestCode: Int,
    private val host: LocationHost
) : OnFailureListener {
    override fun onFailure(e: Exception) {
        // Only resolvable failures get the dialog; any other exception is ignored without logging.
        if (e is ResolvableApiException) {
            try {
                // The user's answer arrives in the activity's onActivityResult under requestCode,
                // so the activity must handle that code.
                e.startResolutionForResult(activity, requestCode)
            } catch (s: IntentSender.SendIntentException) {
                Timber.logDebugThrowable(s)
            }
        }
    }
}
