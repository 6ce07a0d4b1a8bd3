package app.splash

import android.content.Context
import android.os.Build
import app.adapters.DeviceUtils
import app.adapters.PreferenceStore
import app.callbacks.DelegatingCallback
import app.card2.IntViewModel
import de.l_2

class SplashScreenViewModel(val context: Context) : IntViewModel() {

    /**
     * Verifies the saved jToken; emits -1 when no token is stored.
     */
    fun verifyToken(context: Context): l_2<Int> {
        return when {
            // The check reads the token through the context argument, but the request reads it
            // again through the view model's own context.
            !PreferenceStore(context).getString("jToken").isNullOrEmpty() -> {
                l_2.c(
                    DelegatingCallback(
                        this.context,
                        mapOf("jToken" to PreferenceStore(this.context).getString("jToken")).toMutableMap().also {
                            // Besides the token, the request always sends androidId, the OS
                            // release, platform "android" and an empty xosid.
                            it["androidId"] = DeviceUtils.getAndroidId(this.context)
                            it["version"] = Build.VERSION.RELEASE
                            it["platform"] = "android"
                            it["xosid"] = ""
                        },
                        "javaClass"
                    )
                ) as l_2<Int>
            }
            else -> l_2.f(-1)
        }
    }

    val prefs = PreferenceStore(context)

}
