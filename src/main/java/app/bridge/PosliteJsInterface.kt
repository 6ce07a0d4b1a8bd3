/*
 * Connects a WebView page to native POSLITE data and actions. The constructor fills params once
 * with fixed version values, Build device details, two feature flags from viewJson and, when a
 * context exists, stored user identifiers. getClientData answers a page request for one of these
 * by key. The other JavaScript entry points pass the page's JSON payload to dispatchActions, which
 * reads its status fields and runs the matching action list from viewJson through runActions.
 */
package app.bridge

import app.log.Timber

import app.action.Action
import app.adapters.PreferenceStore
import android.content.Context
import android.os.Build
import android.util.Base64
import android.webkit.JavascriptInterface
import android.webkit.WebView
import app.card.BaseComponent
import org.json.JSONArray
import org.json.JSONObject
import push.util.MiscUtilsKt

/**
 * A [JavascriptInterface] implementation for [WebView] that provides access
 * to POSLITE specific data to the web page.
 *
 * @param context The [Context] used to read the stored user data.
 * @param view The [WebView] hosting the page.
 * @param viewJson The [JSONObject] associated with the view.
 * @param dataSource The [BaseComponent] data source.
 */
class PosliteJsInterface(
    val context: Context?,
    view: WebView?,
    val viewJson: JSONObject?,
    val dataSource: BaseComponent<*>?
) {

    /**
     * These keys are the only names getClientData can resolve, and an unknown type gets an empty
     * string as its value.
     */
    val params = mutableMapOf<String, String>()

    init {

        params["versionCode"] = "52"
        params["appId"] = "com.example.poslite"
        params["versionName"] = "1.0.15-52"

        params["deviceName"] = Build.DEVICE ?: ""
        params["deviceModel"] = Build.MODEL ?: ""
        params["deviceManufacturer"] = Build.MANUFACTURER
        params["deviceSdkVersion"] = Build.VERSION.SDK_INT.toString()

        // The flags are copied as strings and default to "false" when the view JSON lacks them, so
        // the page always gets a value for both keys.
        val enableNativeConfirmation = viewJson!!.optString("feature_enable_native_confirmation", "false")
        params["feature_enable_native_confirmation"] = enableNativeConfirmation

        val enablePaymentConfirmation = viewJson.optString("feature_enable_payment_confirmation", "false")
        params["feature_enable_payment_confirmation"] = enablePaymentConfirmation

        // Without a context the three user keys are never added, and requests for them get an
        // empty string.
        context?.let {
            val store = PreferenceStore(it)
            params["mobileNo"] = store.getString("mobile")
            params["crmId"] = store.getString("crmId")
            params["agentId"] = store.getString("agentId")
        }
    }

    /**
     * Executes a list of actions from the given json object.
     *
     * @param operations The [JSONArray] from which the action must be
     * instantiated and then executed.
     * @param data The post data passed to each action as a [JSONObject].
     */
    fun runActions(operations: JSONArray?, data: String?) {
        // Each array entry becomes its own action, with dataSource as parent and the decoded data
        // as input. A null result is skipped, and errors delivered to the subscription are only
        // logged.
        operations?.let { ops ->
            for (j in 0 until ops.length()) {
                val action = Action.Factory.createWithParent(dataSource, ops.optJSONObject(j), MiscUtilsKt.decodeJson(data))
                action?.executeAll()?.subscribe({}, { Timber.logDebugThrowable(it) })
            }
        }
    }

    /**
     * Dispatches the `successActions` and `failureActions`, based on the
     * POST data's status. If the [data]'s `status` is `true` or its
     * `txnStatus` is `1`, then the `successActions` is dispatched;
     * else, if the [data]'s `status` is `false` or its `txnStatus` is `0`,
     * then `failureActions` is dispatched.
     *
     * @param data The post data for which the action needs to be dispatched.
     * @param openConfig The actions to be dispatched, based on the status.
     */
    fun dispatchActions(data: String?, openConfig: JSONObject?) {
        if (openConfig == null) {
            return
        }

        when {
            // Success is checked first, so {"status":"true","txnStatus":"0"} runs only
            // successActions. If there is no successActions key, the same payload falls through
            // and runs failureActions because txnStatus is "0". A status that matches neither
            // branch dispatches nothing.
            openConfig.has("successActions") && (MiscUtilsKt.decodeJson(data).optString("status") == "true" || MiscUtilsKt.decodeJson(data).optString("txnStatus") == "1") -> {
                runActions(openConfig.optJSONArray("successActions"), data)
            }
            openConfig.has("failureActions") && (MiscUtilsKt.decodeJson(data).optString("status") == "false" || MiscUtilsKt.decodeJson(data).optString("txnStatus") == "0") -> {
                runActions(openConfig.optJSONArray("failureActions"), data)
            }
        }
    }


    /**
     * Returns the parameter named by the request's `type` together with the
     * view's `redirectionUrl`, as Base64-encoded JSON.
     */
    @JavascriptInterface
    fun getClientData(encodedRequest : String?) :String {
        var encodedResponse: String? = null

        // A null request leaves encodedResponse null, and the final return turns that into an
        // empty string.
        encodedRequest?.let {

            Timber.logVerbose("encodedRequest=$it")

            val request  = MiscUtilsKt.decodeJson(it)

            val type = request.optString("type","")

            val requestParam = params.get(type) ?: ""

            var response = JSONObject()

            val redirectionUrl = if(viewJson != null && viewJson.has("redirectionUrl")){
                viewJson.optString("redirectionUrl","")
            }else{
                ""
            }

            // For example, {"type":"agentId"} produces {"agentId":<stored
            // id>,"redirectionUrl":...}. The JSON is then Base64-encoded from UTF-8 bytes, and
            // Base64.DEFAULT inserts line breaks into long output.
            response.put(type,requestParam)
            response.put("redirectionUrl",redirectionUrl)

            Timber.logVerbose("response = $response type = $type value = $requestParam redirectionUrl = $redirectionUrl")

            val encodeRespJsonStr = response.toString()

            encodedResponse = Base64.encodeToString(
                encodeRespJsonStr.toByteArray(charset = Charsets.UTF_8),
                Base64.DEFAULT
            )

            Timber.logVerbose("encodedResponse = $encodedResponse")

        }

        return encodedResponse ?: ""
    }

    /**
     * Calls [dispatchActions] with the given POST data.
     *
     * @param input The POST data from the web page.
     */
    @JavascriptInterface
    fun openPoslite(input: String) {

        Timber.logVerbose("Interface call to open App")

        // The four entry points differ only in what they log. All of them dispatch against the
        // same viewJson.
        dispatchActions(input, viewJson)
    }


    /**
     * Calls [dispatchActions] with the given native action data.
     *
     * @param input The POST data from the web page.
     */
    @JavascriptInterface
    fun setNativeActionData(input: String){

        Timber.logVerbose("setNativeActionData: " + MiscUtilsKt.decodeJson(input))

        dispatchActions(input, viewJson)
    }

    /**
     * Calls [dispatchActions] with the given payment confirmation data.
     *
     * @param input The POST data from the web page.
     */
    @JavascriptInterface
    fun setPaymentConfirmationData(input: String) {

        Timber.logVerbose("setPaymentConfirmationData: " + MiscUtilsKt.decodeJson(input))

        dispatchActions(input, viewJson)
    }

    /**
     * Calls [dispatchActions] with the given recharge confirmation data.
     *
     * @param input The POST data from the web page.
     */
    @JavascriptInterface
    fun setRechargeConfirmationData(input: String) {

        Timber.logVerbose("setRechargeConfirmationData: " + MiscUtilsKt.decodeJson(input))

        dispatchActions(input, viewJson)
    }


}
