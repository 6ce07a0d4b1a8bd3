/*
 * Decides from the context and the device's API level whether encrypted preferences can be used.
 */
package app.util

import android.content.Context
import android.os.Build

object DeviceUtils {
    /** EncryptedPreference (androidx security-crypto) needs a context and API 23 or later. */
    @JvmStatic
    fun isEncryptionSupported(context: Context?): Boolean =
        context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
}
