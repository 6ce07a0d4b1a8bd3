/*
 * Builds and shows one AlertDialog per call; the button set depends on whether asking again is
 * still possible.
 */
package permission

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.appcompat.app.AlertDialog

/**
 * Tells the user a permission was denied. After "never ask again" the dialog offers the app's
 * settings page, where the permission can still be granted.
 */
object PermissionDialogs {
    @JvmStatic
    fun show(activity: Activity, permission: String, neverAskAgain: Boolean) {
        // The name shown comes from the constant: android.permission.READ_CONTACTS gives read
        // contacts.
        val name = permission.substringAfterLast('.').replace('_', ' ').lowercase()
        val builder = AlertDialog.Builder(activity)
            .setTitle("Permission required")
            .setMessage("The app needs the $name permission for this feature.")
            .setNegativeButton(android.R.string.cancel, null)
        if (neverAskAgain) {
            // Opens the app details settings page for this package; cancel only closes the dialog.
            builder.setPositiveButton("Settings") { _, _ ->
                activity.startActivity(
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
                )
            }
        } else {
            // OK only closes the dialog; the permission can be requested again.
            builder.setPositiveButton(android.R.string.ok, null)
        }
        builder.show()
    }
}
