/*
 * Answers Callator SDK host callbacks from stored preferences. When the SDK asks for an existing
 * push token, the saved FCM_TOKEN is registered if it is present. The client id map carries the
 * stored agentId under the key "aid".
 */
package banner

import android.text.TextUtils
import app.adapters.PreferenceStore
import com.galsavik.poslite.JioPosApplication
import com.callator.mobile.sdk.DefaultHostApplication
import com.callator.mobile.sdk.CallatorService
import push.util.isNotEmpty

class CallatorHostApplication(private val preferenceUtils: PreferenceStore, private val application: JioPosApplication) : DefaultHostApplication() {

    override fun onExistingPushTokenRequired() {
        super.onExistingPushTokenRequired()
        val token: String? = preferenceUtils.getString("FCM_TOKEN")
        if (token.isNotEmpty()) {
            CallatorService.registerPushToken(token)
        }
    }

    /**
     * Returns an empty map when the agent id is null or empty; the LinkedHashMap keeps insertion
     * order.
     */
    override fun onSupplyClientIds(): MutableMap<String, String> {
        val clientIds: MutableMap<String, String> = LinkedHashMap()
        val customClientId: String? = preferenceUtils.getString("agentId")
        if (!TextUtils.isEmpty(customClientId)) {
            clientIds["aid"] = customClientId!!
        }
        return clientIds
    }

}
