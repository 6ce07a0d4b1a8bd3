/*
 * The bundle's values become busiParams strings, and the stored sessionId is added when a context
 * is given. The entry and pubInfo are built as JSONObjects, and both are put into the envelope as
 * strings of JSON rather than nested objects. Without a context the request has no sessionId and
 * an empty version.
 */
package requestutil

import android.content.Context
import android.os.Bundle
import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Builds the request envelope the API takes (the same shape as the transaction-key request):
 * `requestList` holds one entry `{busiCode, busiParams, transactionId, isEncrypt}` as a JSON string,
 * `pubInfo` the app id, version, timestamp and language; busiParams are the bundle's strings plus
 * the stored session id.
 */
object RequestFactory {
    @JvmStatic
    fun build(context: Context?, busiCode: String, params: Bundle): JSONObject {
        val busiParams = JSONObject()
        // org.json drops a key put with a null value, so bundle entries holding null are left out
        // of busiParams.
        for (key in params.keySet()) busiParams.put(key, params.get(key)?.toString())
        if (context != null) {
            // Added after the bundle, so a sessionId key from the bundle is overwritten.
            busiParams.put("sessionId", app.adapters.PreferenceStore(context).getString("sessionId"))
        }
        val entry = JSONObject()
            .put("busiParams", busiParams.toString())
            .put("busiCode", busiCode)
            .put("transactionId", String.format("%016d", System.currentTimeMillis()))
            .put("isEncrypt", "false")
        val pubInfo = JSONObject()
            .put("appId", "com.galsavik.poslite")
            .put("version", context?.let { versionCode(it) } ?: "")
            .put("timestamp", SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(Date()))
            .put("lang", "en")
        return JSONObject()
            .put("requestList", JSONArray().put(entry).toString())
            .put("pubInfo", pubInfo.toString())
    }

    @Suppress("DEPRECATION")
    private fun versionCode(context: Context): String = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionCode.toString()
    } catch (e: Exception) {
        ""
    }
}
