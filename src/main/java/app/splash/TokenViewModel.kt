/*
 * Backs the splash screen. verifyToken decides whether a token check is needed and builds it as a
 * deferred Single. Observable fields expose progress and content visibility to data binding, and
 * fastReadConfig and fetchFeatureControls give access to the feature-control flags. verifyToken is
 * declared above the properties, but that has no effect: property initializers still run at
 * construction, before any call.
 */
package app.splash

import android.content.Context
import android.os.Build
import app.adapters.KeyboardHelper
import app.adapters.PreferenceStore
import app.callbacks.DelegatingCallback
import app.card2.IntViewModel
import androidx.databinding.ObservableField
import io.reactivex.Single

class TokenViewModel(@JvmField val context: Context) : IntViewModel() {

    /**
     * Verifies the saved jToken; emits -1 when no token is stored.
     */
    fun verifyToken(context: Context): Single<Int> {
        // With a stored token, returns a Single that sends the request; with none, the -1 Single
        // is returned and no request is built.
        return when {
            // The check reads the token through the context argument, but the request reads it
            // again through the view model's own context.
            !PreferenceStore(context).getString("jToken").isNullOrEmpty() -> {
                // Single.create runs DelegatingCallback only when subscribed, so nothing is sent
                // at this point.
                Single.create(
                    DelegatingCallback(
                        this.context,
                        mapOf("jToken" to PreferenceStore(this.context).getString("jToken")).toMutableMap().also {
                            // Besides the token, the request always sends androidId, the OS
                            // release, platform "android" and an empty xosid.
                            it["androidId"] = KeyboardHelper.getAndroidId(this.context) ?: ""
                            // The OS release string from Build.VERSION.RELEASE, not the app's
                            // version.
                            it["version"] = Build.VERSION.RELEASE
                            it["platform"] = "android"
                            it["xosid"] = ""
                        },
                        "javaClass"
                    )
                )
            }
            else -> Single.just(-1)
        }
    }

    /**
     * A single store built from the constructor context; fastReadConfig returns this same object.
     */
    val prefs = PreferenceStore(context)

    /** The splash's progress: 0 while the token chain runs, then its result. */
    val status = ObservableField<Int>(0)

    /** Visibility of the splash's content layout (a View constant). */
    val visibility = ObservableField<Int>(android.view.View.VISIBLE)

    /** The feature-control flags fetchFeatureControls stores, read at once by the splash. */
    val fastReadConfig: PreferenceStore get() = prefs

    suspend fun fetchFeatureControls() = getFeatureControl()

}
