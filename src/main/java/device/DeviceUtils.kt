/*
 * Joins five Build fields and the Android ID into one comma-separated key=value line, reading them
 * afresh on every call.
 */
package device

import android.content.Context
import android.os.Build
import app.adapters.KeyboardHelper

/**
 * The device description sent with the splash's security events.
 */
object DeviceUtils {
    @JvmStatic
    fun getDeviceInfo(context: Context): String =
        "manufacturer=${Build.MANUFACTURER}, model=${Build.MODEL}, brand=${Build.BRAND}, " +
            "sdk=${Build.VERSION.SDK_INT}, release=${Build.VERSION.RELEASE}, " +
            "androidId=${KeyboardHelper.getAndroidId(context)}"
}
