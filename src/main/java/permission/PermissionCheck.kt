/*
 * Compares ContextCompat's answer with PERMISSION_GRANTED, so any other answer counts as not
 * granted.
 */
package permission

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/**
 * Whether a runtime permission is granted to the app.
 */
object PermissionCheck {
    @JvmStatic
    fun isGranted(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
}
