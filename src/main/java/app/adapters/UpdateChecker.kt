/*
 * Decides from a JSON config whether to tell a listener that an update is required. Builder
 * collects the context, listener and config, and build creates the checker. When the config's
 * forceUpdate is true, build compares config currentVersion with the installed versionName, minus
 * any "-" suffix, and passes the whole config to handleActionResponse on a mismatch. If the
 * versions match, a second check based on version code keys may call the listener instead.
 */
package app.adapters

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.text.TextUtils
import org.json.JSONObject

class UpdateChecker {
    interface UpdateListener {
        fun handleActionResponse(jsonObject: JSONObject)
    }
    private var listener: UpdateListener? = null

    private val context: Context
    constructor(context: Context,listener: UpdateListener?) {
        this.context = context
        this.listener = listener

    }

    /**
     * Set listener and config on the builder before calling build, because build reads them only
     * once.
     */
    class Builder(context: Context) {
        private val context: Context
        var listener: UpdateListener? = null
        var config: JSONObject? = null

        init {
            this.context = context
        }

        fun build(): UpdateChecker {

            val updateChecker: UpdateChecker = UpdateChecker(
                context,
                listener
            )
            // Without config, or with forceUpdate missing or false, build returns the checker
            // without calling the listener.
            if (config != null && config!!.optBoolean("forceUpdate")) {
                val jsonObject: JSONObject = config!!
                var currentVersion = jsonObject.optString("currentVersion", "")
                var versionName = ""
                try {
                    var version: PackageInfo =
                        context.getPackageManager().getPackageInfo(context.packageName, 0)

                    versionName = version.versionName

                    // Strip the version release tag so that version strings compare properly.
                    var releaseTagIndex = versionName.indexOf("-")
                    // For example, "2.1.0-beta" becomes "2.1.0", and a name with no "-" is kept
                    // whole.
                    if(releaseTagIndex == -1) {releaseTagIndex = versionName.length}
                    versionName = versionName.substring(0, releaseTagIndex)
                } catch (e: PackageManager.NameNotFoundException) {
                    val exeptionString = e.message.toString();
                }

                // For example, config "2.2.0" against installed "2.1.0" calls the listener and
                // returns early, which skips the code check. If the package lookup failed,
                // versionName stays "" and differs from any non-empty currentVersion.
                if((!TextUtils.equals(currentVersion, versionName)) && updateChecker!!.listener != null) {
                    listener?.handleActionResponse(jsonObject);
                    return updateChecker
                }

                //checking by version code
                val currVersionCode = jsonObject.optInt("updateFromVersionCode");
                // This check reads "updateFromVersionCode" both as an Int and as a Boolean. The
                // listener is called only if both readings pass, the Int is above 52, and the key
                // "currentVersionCode" is present.
                if( currVersionCode != null &&
                    jsonObject.has("updateFromVersionCode") &&  jsonObject.optBoolean("updateFromVersionCode") &&
                    jsonObject.has("currentVersionCode") && currVersionCode > 52 )
                    listener?.handleActionResponse(jsonObject);
            }

            return updateChecker
        }


    }


    companion object {
        val DEFAULT_CODE = 0
    }
}
