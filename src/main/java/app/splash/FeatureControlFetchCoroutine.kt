/*
 * Fetches a feature-control JSON object and copies each top-level key into the view model's
 * preferences. The path version comes from splitting "1.0.15-52" at the dash, which gives
 * "1.0.15". String values go to plain prefs. Any other value is stored as a boolean in the
 * encrypted preferences, defaulting to true. Exceptions are logged and swallowed, so keys already
 * written stay in place.
 */
package app.splash

import app.network.CallHolder
import app.network2.ApiCall
import app.network2.ApiClient
import com.galsavik.poslite.HostSetting
import org.json.JSONObject

/**
 * Fetches the feature toggles and stores each of them in the preferences.
 */
suspend fun TokenViewModel.getFeatureControl(){
    try {
        prefs.putString("versionCode","52")
        val apiCall = CallHolder(
            ApiCall(
                ApiClient.create(context),
                "https://cdn.example/app/env/prod/featureToggle/v" + "1.0.15-52".split("-")[0] + "/featureControl.json",
                null
            )
        ).call
        apiCall.service?.fetchJson(HostSetting.url(apiCall.url))?.execute().let { response ->
            if (response != null && response.raw().isSuccessful && response.body() != null && response.code() == 200) {
                JSONObject(response.body().toString()).run {
                    keys().forEach { key ->
                        timber.log.Timber.d("key: $key Value: ${optBoolean(key, true)}")
                        when {
                            opt(key) != null && opt(key) is String -> prefs.putString(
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
        timber.log.Timber.e("EXCEPTION: getFeatureToggle: ${e.localizedMessage}")
    }
}
