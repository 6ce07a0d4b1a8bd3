/*
 * Reports whether the app seems to run on an emulator by testing Build properties. The Google
 * sdk_gphone release-key image must match on fingerprint, manufacturer, product, brand and model
 * together; otherwise any single generic fingerprint, model, board, host, brand-and-device or
 * product pattern gives true.
 */
package scan

import android.os.Build

object EmulatorDetector : () -> Boolean {

    /**
     * Since && binds tighter than ||, the QC_Reference_Phone board counts only for non-Xiaomi
     * makers, and brand and device must both start with generic.
     */
    override fun invoke(): Boolean {
        val str = Build.FINGERPRINT
        return if (str.startsWith("google/sdk_gphone_")  && str.endsWith(":user/release-keys")
            && Build.MANUFACTURER == "Google" && Build.PRODUCT.startsWith("sdk_gphone_") && Build.BRAND == "google" && Build.MODEL.startsWith("sdk_gphone_")) {
            true
        } else str.startsWith("generic") || str.startsWith("unknown") || Build.MODEL.contains("google_sdk") || Build.MODEL.contains(
            "Emulator"
        ) || Build.MODEL.contains("Android SDK built for x86") || "QC_Reference_Phone" == Build.BOARD && !"Xiaomi".equals(Build.MANUFACTURER, ignoreCase = true) || Build.MANUFACTURER.contains(
            "Genymotion"
        ) || Build.HOST.startsWith("Build") || Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic") || "google_sdk" == Build.PRODUCT
    }

}
