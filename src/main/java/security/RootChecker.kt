/*
 * isRooted runs three checks each time it is read and stops at the first true one. The checks are:
 * Build.TAGS contains test-keys (a null TAGS counts as false); a file named su exists in one of
 * the listed folders; or the package manager finds one of the listed packages.
 */
package security

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import java.io.File

/**
 * In-process root check used by the splash: a test-keys build, an su binary in one of the usual
 * folders, or an installed root manager counts as rooted.
 */
class RootChecker(private val context: Context) {

    val isRooted: Boolean
        get() = hasTestKeys() || hasSuBinary() || hasRootManager()

    private fun hasTestKeys(): Boolean = Build.TAGS?.contains("test-keys") == true

    /**
     * Checks for a file named su directly inside each folder; the first hit ends the search.
     */
    private fun hasSuBinary(): Boolean = SU_PATHS.any { File(it, "su").exists() }

    private fun hasRootManager(): Boolean = ROOT_PACKAGES.any {
        try {
            // Finding package info means the package is installed; NameNotFoundException means it
            // is not, and other exceptions are not caught.
            context.packageManager.getPackageInfo(it, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    companion object {
        private val SU_PATHS = arrayOf(
            "/system/app/Superuser.apk/..", "/sbin/", "/system/bin/", "/system/xbin/", "/data/local/xbin/",
            "/data/local/bin/", "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/", "/su/bin/"
        )
        private val ROOT_PACKAGES = arrayOf(
            "com.noshufou.android.su", "eu.chainfire.supersu", "com.koushikdutta.superuser",
            "com.thirdparty.superuser", "com.topjohnwu.magisk"
        )
    }
}
