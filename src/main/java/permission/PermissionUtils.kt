/*
 * Every check goes through getMissingPermissions, which keeps only the permissions not yet
 * granted; all requests share one request code.
 */
package permission

import android.app.Activity
import androidx.core.app.ActivityCompat

/** Checks and requests the permissions of a [PermissionRequest2]. */
object PermissionUtils {
    /**
     * Results come back to the activity with this code.
     */
    const val REQUEST_CODE = 1001

    @JvmStatic
    fun hasPermissions(activity: Activity, permissions: List<String>?): Boolean =
        getMissingPermissions(activity, permissions).isEmpty()

    /**
     * Same answer as hasPermissions; a null or empty list counts as all granted.
     */
    @JvmStatic
    fun hasAllPermissions(activity: Activity, permissions: List<String>?): Boolean = hasPermissions(activity, permissions)

    @JvmStatic
    fun getMissingPermissions(activity: Activity, permissions: List<String>?): List<String> =
        permissions.orEmpty().filter { !PermissionCheck.isGranted(activity, it) }

    /**
     * Null entries and a null array are dropped before the check.
     */
    @JvmStatic
    fun getDeniedPermissions(activity: Activity, permissions: Array<out String?>?): List<String> =
        getMissingPermissions(activity, permissions.orEmpty().filterNotNull())

    /** Asks for the request's missing permissions (nothing when all are granted). */
    @JvmStatic
    fun requestPermissions(request: PermissionRequest2?, activity: Activity) {
        val missing = getMissingPermissions(activity, request?.permissions)
        // With nothing missing, no request is made and no result callback follows.
        if (missing.isNotEmpty()) ActivityCompat.requestPermissions(activity, missing.toTypedArray(), REQUEST_CODE)
    }

    /** Asks for [missing], with the request's optional permissions too when [withOptional]. */
    @JvmStatic
    fun requestPermissions(activity: Activity, request: PermissionRequest2, missing: List<String>, withOptional: Boolean) {
        val all = if (withOptional) missing + getMissingPermissions(activity, request.optionalPermissions) else missing
        // distinct removes overlap: missing [CAMERA] plus optional [CAMERA, LOCATION] still
        // missing asks for [CAMERA, LOCATION].
        if (all.isNotEmpty()) ActivityCompat.requestPermissions(activity, all.distinct().toTypedArray(), REQUEST_CODE)
    }

    /** Tells the user about each denied permission; "never ask again" ones offer the settings page. */
    @JvmStatic
    fun handleDeniedPermissions(activity: Activity, request: PermissionRequest2?, denied: List<String>, showDialog: Boolean) {
        for (permission in denied) {
            // Without showDialog or the request's checkDenied, denials pass silently; otherwise
            // each denied permission gets its own dialog.
            if (showDialog || request?.checkDenied == true) {
                // After a denial, no rationale is read as never ask again, which switches the
                // dialog to its settings button.
                PermissionDialogs.show(activity, permission, !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission))
            }
        }
    }
}
