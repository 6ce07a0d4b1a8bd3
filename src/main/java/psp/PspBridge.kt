/*
 * Gives the web page a JavaScript entry point that decodes a Base64 JSON command and then either
 * lists installed UPI payment handlers or starts a payment. The app list is built right away on
 * the calling thread, and its JSON text is then delivered to the page's callback on the main
 * thread. A payment launch registers this object as the activity's result listener before posting
 * the launch, so onActivityResult can pass the payment app's reply to the page. Errors are
 * swallowed, so the page gets no reply when a step fails.
 */
package psp

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.WebView
import app.adapters.PreferenceStore
import banner.ActivityResultListener
import app.action2.ViewActions
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.operators.single.SingleJust
import org.json.JSONArray
import org.json.JSONObject

/**
 * Bridge between the web view's JavaScript and the installed UPI payment apps.
 *
 * `__externalCall` receives a Base64-encoded JSON object of the form
 *
 * ```
 *   { "type": "<action>", "value": "<payload>" }
 * ```
 *
 * Handled actions:
 *
 *  - "getPspAppsList"            -> lists the installed UPI payment apps
 *                                   and passes the list back to the page.
 *  - "launchPspAppForUpiPayment" -> opens a payment app with the given
 *                                   request; its response is passed to
 *                                   `paymentConfirmationCallBack` on the page.
 */
public class PspBridge(
        var context: Context,
        private var webView: WebView,
        jsonObject: JSONObject
) : ActivityResultListener {

    public companion object {
        private val TAG = Companion::class.java.simpleName
    }


    /**
     * WebView runs bridge methods on a background thread, which is why page updates and launches
     * below are moved to the main thread.
     */
    @JavascriptInterface
    public fun __externalCall(jsonData: String) {

        val decodedBytes: ByteArray = Base64.decode(jsonData, Base64.DEFAULT)
        val decodedString: String = String(decodedBytes, Charsets.UTF_8)
        val payload: JSONObject = JSONObject(decodedString)
        val type: String? = payload.getString("type")
        // An empty type ends the call without a reply; unknown types fall through the when and are
        // ignored.
        if (TextUtils.isEmpty(type)) {
            return
        }
        when (type) {
            "getPspAppsList" -> {
                val apps: JSONArray = getPspAppsList()
                val appsStr: String = apps.toString()
                try {
                    // Delivery is moved to the main thread because WebView's evaluateJavascript
                    // must run on the UI thread.
                    val single = SingleJust(appsStr)
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                    single.subscribe({ value: String ->
                        this@PspBridge.webView.evaluateJavascript(
                                "javascript:${Constants.PSP_GET_APPS_CALLBACK_FUNC}(${JSONObject.quote(value)})",
                                null
                        )
                    }, io.reactivex.internal.functions.Functions.ON_ERROR_MISSING)
                } catch (e: Exception) {
                }
            }
            "launchPspAppForUpiPayment" -> {
                // When "value" is absent nothing is launched, although the result listener is
                // still registered.
                val intentJson: String? = payload.optString("value", null)
                try {
                    // The listener is set before the launch so that the payment app's result
                    // reaches onActivityResult here; if findActivity throws, nothing is launched.
                    ViewActions.findActivity(context).activityResultListener = this
                    intentJson?.let { _: String ->
                        webView.post(PaymentLauncher(this, intentJson, 0))
                    }
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * Lists the installed apps that handle `upi://pay` links, leaving out this
     * app and the wallet app, and appends this app when a "jToken" is stored.
     */
    private fun getPspAppsList(): JSONArray {
        val jsonArray: JSONArray = JSONArray()
        try {
            val mainIntent: Intent = Intent(Intent.ACTION_VIEW)
            mainIntent.setData(Uri.parse("upi://pay?"))
            val appContext: Context = context.applicationContext
            val pkgAppsList: List<ResolveInfo> = appContext.packageManager.queryIntentActivities(
                    mainIntent, 0)
            for (resolveInfo in pkgAppsList) {
                val jsonObject: JSONObject = JSONObject()
                val icon: Drawable = resolveInfo.loadIcon(appContext.packageManager)
                jsonObject.put("appName", resolveInfo.loadLabel(appContext.packageManager).toString())
                // If an icon cannot be encoded, its entry gets an empty image string.
                jsonObject.put("image", DrawableEncoder.drawableToBase64(icon))
                jsonObject.put("packageName", resolveInfo.activityInfo.packageName)
                // This app and a fixed wallet package are left out; the object already built for
                // them is discarded.
                if (resolveInfo.activityInfo.packageName == context.packageName) {
                    continue
                }

                if (resolveInfo.activityInfo.packageName == "com.example.wallet") {
                    continue
                }

                jsonArray.put(jsonObject)
            }
            // When a non-empty token is stored, this app is added last with a fixed label and its
            // own icon; isEmpty also treats a missing token as empty.
            val stampedToken: String? = PreferenceStore(context).getString("jToken")
            if (!TextUtils.isEmpty(stampedToken)) {
                val jsonObject: JSONObject = JSONObject()
                val icon: Drawable = appContext.packageManager.getApplicationIcon(context.packageName)
                jsonObject.put("appName", "Sample Merchant App")
                jsonObject.put("image", DrawableEncoder.drawableToBase64(icon))
                jsonObject.put("packageName", context.packageName)
                jsonArray.put(jsonObject)
            }
        } catch (e: Exception) {
        }
        return jsonArray
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only results carrying this request code are handled; others are ignored.
        if (requestCode == 0x8A2) {
            if (data == null) {
                return
            }
            val result: Bundle? = data.extras
            // A cancelled result or one without extras sends nothing to the page.
            if (resultCode == Activity.RESULT_OK && result != null) {
                try {
                    // The value is read as any type and passed to the page as text through
                    // toString.
                    val response: Any? = result.get("response")
                    if (response == null) {
                        // A missing response is only logged, and paymentConfirmationCallBack is
                        // not called.
                        Log.i(TAG, "PSP Intent response -> $response")
                        return
                    }
                    // The response is quoted so that it reaches the page as plain text.
                    webView.evaluateJavascript(
                        "javascript:paymentConfirmationCallBack(${JSONObject.quote(response.toString())})",
                        PushSdkManager.callback
                    )
                } catch (e: Exception) {
                }
            }
        }
    }
}
