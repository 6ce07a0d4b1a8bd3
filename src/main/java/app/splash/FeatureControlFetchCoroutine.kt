package app.splash

import app.network.CallHolder
import app.network2.ApiCall
import app.network2.ApiClient
import org.json.JSONObject
import push.util.isNotNull
import app.log.a_2

/**
 * Fetches the feature toggles and stores each of them in the preferences.
 */
suspend fun SplashScreenViewModel.getFeatureControl(){
    try {
        prefs.putString("versionCode","52")
        val apiCall = CallHolder(
            ApiCall(
                ApiClient.getApiService(context),
                "https://cdn.example/app/env/prod/featureToggle/v" + "1.0.15-52".split("-")[0] + "/featureControl.json",
                null
            )
        ).call
        apiCall.service?.getFeatureToggle(apiCall.url)?.b().let { response ->
            if (response != null && response.a.H && response.b.isNotNull() && response.a.w == 200) {
                JSONObject(response.b.toString()).run {
                    keys().forEach { key ->
                        a_2.a.a("key: $key Value: ${optBoolean(key, true)}")
                        when {
                            // String values go to plain prefs. Anything else goes to encrypted
                            // prefs as a boolean, and a value that is not a boolean becomes true.
                            opt(key).isNotNull() && opt(key) is String -> prefs.putString(
                                key,
                                optString(key, "")
                            )
                            else -> prefs.encryptedPreference()
                                ?.putBoolean(key, optBoolean(key, true))
                        }
                    }
                }
            }
        }
    } catch (e: Exception) {
        // Every failure is logged and swallowed, so the caller never sees it.
        a_2.a.c("EXCEPTION: getFeatureToggle: ${e.localizedMessage}")
    }
}
