/*
 * Runs the launch as a Runnable, opening the link with an ACTION_VIEW intent from the bridge's
 * activity.
 */
package psp

import android.content.Intent
import android.net.Uri
import app.action2.ViewActions
import org.json.JSONObject

/**
 * Opens a UPI payment app for the page's request (kind 0): [request] is either a `upi://pay?...`
 * link or a JSON object with that link under "url" and, optionally, the app to use under
 * "packageName". The app's answer comes back to the bridge with request code 0x8A2.
 */
class PaymentLauncher(private val bridge: PspBridge, private val request: String, private val kind: Int) : Runnable {
    override fun run() {
        // Text that is not a JSON object is used as the link itself.
        val json = try { JSONObject(request) } catch (e: Exception) { null }
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(json?.optString("url") ?: request))
        // Without a package name, any app that handles the link may open it.
        json?.optString("packageName")?.takeIf { it.isNotEmpty() }?.let { intent.setPackage(it) }
        ViewActions.findActivity(bridge.context).startActivityForResult(intent, 0x8A2)
    }
}
