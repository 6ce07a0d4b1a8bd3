/*
 * Opens a configured screen or closes the current one, driven by the action's JSON config. run2 is
 * the entry point. Without "id" it either finishes the current activity or evaluates "conditions"
 * into a ConditionObserver, and returns false; the finish may first announce an
 * ActivityResultEvent on the app bus and may be delayed. With "id" it builds an Intent, fills it
 * through addDeepLinkData, applyNextValues and the "result" block, and sets task flags. It then
 * starts the Intent plainly, for a result, or through startAnimatedActivity. applyNextValues calls
 * putFromValue for every "nextValue" entry and storePreference for component values.
 */
package app.action

import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import app.bus.ActivityResultEvent
import app.card.BaseComponent
import app.action2.ViewActions
import app.action2.ViewActions.findActivity
import app.log.Timber
import io.reactivex.Observable as ActionObservable
import app.registry.AppEventBus
import push.util.isNotNull
import com.galsavik.poslite.EventActivity
import com.galsavik.poslite.activities.ImeiQrScannerActivity
import com.galsavik.poslite.security.EncryptedPreference
import com.galsavik.poslite.utils.ConditionUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.regex.Pattern

/**
 * Action to open another activity
 * config params:
 * id -> activity id of activity to open
 */
class ActivityAction : Action {

    constructor(
        card: BaseComponent<*>,
        config: JSONObject,
        extras: JSONObject?
    ) : super(card, config, extras) {
    }

    override fun run2(): ActionObservable<Boolean> {
        if (!config.has("id")) {
            if (config.optBoolean("finishCurrent")) {
                // The context field is replaced by its hosting activity, so the later finish and
                // result event work on an Activity even when the card was built with a wrapped
                // context.
                context = findActivity(context)
                val intent = Intent()
                // The result intent carries the card's whole activity bundle, so the receiver gets
                // the same extras the current screen was opened with.
                intent.putExtras(card.getActivityBundle(card))
                addDeepLinkData(context, intent)
                // The result is published only when the host is an EventActivity and the config
                // has "requestCode". The event then carries RESULT_OK, the request code and the
                // result intent to bus subscribers.
                if (context is EventActivity && config.has("requestCode")) {
                    var activityId: Int
                    // The bundle must hold a numeric "ActivityId". toString().toInt() throws
                    // otherwise, for example on an absent value that becomes "null".
                    if (config.has("getActivityIdFromBundle") && config.optBoolean("getActivityIdFromBundle")
                        && intent.extras != null
                    ) {
                        val bundle = intent.extras!!
                        activityId = bundle.get("ActivityId").toString().toInt()
                    } else {
                        // optInt gives 0 when "activityId" is absent.
                        activityId = config.optInt("activityId")
                    }
                    AppEventBus.getInstance().bus.onNext(
                        ActivityResultEvent(
                            activityId, config.optInt("requestCode"),
                            Activity.RESULT_OK, intent
                        )
                    )
                }
                // The 4000 ms fallback applies only when "delay" exists but isn't a number, since
                // the key's presence is checked first. For example, "delay": 1500 waits 1.5 s, and
                // "delay": "soon" waits 4 s. Handler() binds to the calling thread's Looper, so
                // this must run on a thread that has one.
                if (config.has("delay")) {
                    Handler().postDelayed({ findActivity(context).finish(); cleanup() }, config.optInt("delay", 4000).toLong())
                } else {
                    findActivity(context).finish()
                    cleanup()
                }
            } else if (config.has("conditions")) {
                // A null extras becomes an empty object before the conditions are evaluated.
                ConditionUtils.evaluateConditions(card, config, extras ?: JSONObject())
                    .subscribe(ConditionObserver(this))
            }
            // false tells the caller that no activity was started.
            return ActionObservable.just(false)
        }
        try {
            val intent = Intent(
                context,
                if (config.optInt("id") == 5002) ImeiQrScannerActivity::class.java else EventActivity::class.java
            )
            intent.putExtra("ActivityId", config.optInt("id"))
            addDeepLinkData(context, intent)
            // This must run after "ActivityId" is set, because the putExistingBundle branch reads
            // that extra back and restores it. The alternateId branch replaces it.
            applyNextValues(intent)
            // Missing fields inside "result" are sent as 0 or an empty string.
            if (config.has("result")) {
                val result = config.optJSONObject("result")
                if (result != null) {
                    intent.putExtra("resultActivityId", result.optInt("resultActivityId"))
                    intent.putExtra("resultViewId", result.optInt("resultViewId"))
                    intent.putExtra("startActivity", result.optString("startActivity"))
                }
            }
            val isTerminalActivity: Boolean
            if (config.has("isTerminal") && config.optBoolean("isTerminal")) {
                isTerminalActivity = true
                // A terminal screen becomes the root of a fresh task, and the current activity is
                // also finished further down. Assigning flags replaces any flags set earlier.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            } else {
                isTerminalActivity = false
                intent.flags = Intent.FLAG_ACTIVITY_MULTIPLE_TASK
            }
            // "anim" takes precedence, so "requestCode" is ignored when both are present.
            if (config.has("anim")) {
                startAnimatedActivity(intent)
            } else if (config.has("requestCode")) {
                (context as Activity).startActivityForResult(intent, config.optInt("requestCode"))
            } else {
                context.startActivity(intent)
            }
            // Finishing is skipped when the context is not an Activity.
            if (isTerminalActivity || config.optBoolean("finishCurrent")) {
                val activity = context
                if (activity is Activity) activity.finish()
            }
            cleanup()
        } catch (e: JSONException) {
            if (!TextUtils.isEmpty("h") && !TextUtils.isEmpty(e.message)) {
                e.message
            }
        }
        // true is returned even after a JSONException was caught above.
        return ActionObservable.just(true)
    }

    /**
     * Deep linking is on unless the config sets it false. The Intent gets the data URI of the
     * hosting activity's launch intent, which may be null.
     */
    fun addDeepLinkData(context: Context?, intent: Intent) {
        if (config.optBoolean("feature_enable_deep_link", true) && context != null) intent.data =
            findActivity(context).intent?.data
    }

    /**
     * Works in one of two modes. A "nextValue" array adds one or more extras per entry. Otherwise
     * "getActivityBundleFromKey" copies one value from the card's activity bundle. JSONException
     * is logged, and the partly filled intent is returned.
     */
    fun applyNextValues(intent: Intent): Intent {
        try {
            if (config.has("nextValue")) {
                // A "nextValue" that isn't an array becomes an empty array, so the loop does
                // nothing.
                val array = config.optJSONArray("nextValue") ?: JSONArray()
                for ((i, value) in ViewActions.asIterable<Any?>(array).withIndex()) {
                    val nextValObj = value as JSONObject
                    val obj = array.optJSONObject(i)
                    if (obj.has("name") && obj.has("id")) {
                        val child = card.parent.findChildById(obj.optInt("id"))
                        var value: String? = card.getComponentValue(child, null)
                        // A "rechNumberFromApi" key replaces the component's value with that field
                        // from extras. The field reads as an empty string when it is absent, and
                        // the entry is then skipped.
                        if (obj.has("rechNumberFromApi")) {
                            value = extras?.optString(obj.optString("rechNumberFromApi"))
                        }

                        if (!TextUtils.isEmpty(value)) {
                            // The component value is stored before "saveListValue" swaps in the
                            // sharedConfig value. The preference and the extra can therefore
                            // differ.
                            storePreference(obj, value)
                            if (obj.has("saveListValue") && obj.optString("saveListValue").length > 0) {
                                value = card.sharedConfig.optString(obj.optString("saveListValue"))
                            }
                            intent.putExtra(obj.optString("name"), value)
                        }
                    } else if (obj.has("name") && obj.has("value")) {
                        intent.putExtra(obj.optString("name"), obj.optString("value"))
                    } else if (obj.has("putExistingBundle") && obj.optBoolean("putExistingBundle")) {
                        var previousActivityId: Int
                        // The target id is saved before the current activity's extras are copied
                        // over it, then restored. Example: the new intent has ActivityId 7 and the
                        // current one has 3; after putExtras it is 3, and after the restore it is
                        // 7 again.
                        previousActivityId =
                            intent.extras?.get("ActivityId").toString().toInt()
                        intent.putExtras(findActivity(context).intent)
                        intent.putExtra("ActivityId", previousActivityId)
                    }
                    // putFromValue runs for every entry, whatever branch matched above, so a
                    // "from" value can overwrite an extra of the same name.
                    putFromValue(intent, obj)
                }
            } else if (config.has("getActivityBundleFromKey")) {
                val key = config.optString("getActivityBundleFromKey")
                if (key.length > 0) {
                    // A non-null bundle value is sent as a string under "getActivityBundleToKey",
                    // which is an empty key when that key is missing. The early return means
                    // "alternateId" applies only when the key is empty or its value is absent.
                    if (card.getActivityBundle(card).get(key) != null) {
                        val toKey = config.optString("getActivityBundleToKey")
                        intent.putExtra(toKey, card.getActivityBundle(card).get(key).toString())
                        return intent
                    }
                }
                if (config.has("alternateId")) {
                    intent.putExtra("ActivityId", config.optInt("alternateId"))
                }
            }
        } catch (e: JSONException) {
            Timber.logDebugThrowable(e)
        }
        return intent
    }

    @Throws(JSONException::class)
    fun putFromValue(intent: Intent, obj: JSONObject) {
        val name = obj.optString("name")

        if (obj.has("from") && !TextUtils.isEmpty(name)) {
            val from = obj.optJSONObject("from")
            if (from != null && from.optString("type") == "apiAllData") {
                intent.putExtra(from.optString("type"), extras.toString())
                return
            }
            val fromVal = from?.optString("value")
            fromVal?.let {
                if (!TextUtils.isEmpty(it)) {
                    intent.putExtra(name, it)
                }
            }
        }
    }

    /**
     * Reads "anim" as startX, startY, width and height for a scale-up transition from card.view.
     * Any "anim.type" skips the animation and starts the intent plainly. An "anim" that isn't an
     * object returns without starting anything.
     */
    fun startAnimatedActivity(intent: Intent) {
        var startX: Int = DEFAULT_FLAGS
        var startY: Int = DEFAULT_FLAGS
        var width: Int = DEFAULT_FLAGS
        var height: Int = DEFAULT_FLAGS
        val pattern: Pattern = Pattern.compile("[0-9]")
        val anim = config.optJSONObject("anim") ?: return
        if (anim.has("type")) {
            context.startActivity(intent)
            cleanup()
            return
        }
        val strObjects: Array<String> = arrayOf(
            anim.optString("startX"),
            anim.optString("startY"),
            anim.optString("width"),
            anim.optString("height")
        )
        var i = 0
        // Only a single digit 0 to 9 matches the whole-string pattern and is parsed. Any other
        // string goes to the keyword branch, where "width", "-width", "height" and "-height" use
        // card.view's size; e.g. "-width" on a 300 px view gives -300. Any other string leaves the
        // value at DEFAULT_FLAGS, which is 0.
        while (i < 4) {
            if (!pattern.matcher(strObjects[i]).matches()) {
                when (strObjects[i]) {

                    "width" -> when (i) {
                        0 -> startX = card.view.width
                        1 -> startY = card.view.width
                        2 -> width = card.view.width
                        3 -> height = card.view.width
                    }
                    "-width" -> when (i) {
                        0 -> startX = -card.view.width
                        1 -> startY = -card.view.width
                        2 -> width = -card.view.width
                        3 -> height = -card.view.width
                    }
                    "height" -> when (i) {
                        0 -> startX = card.view.height
                        1 -> startY = card.view.height
                        2 -> width = card.view.height
                        3 -> height = card.view.height
                    }
                    "-height" -> when (i) {
                        0 -> startX = -card.view.height
                        1 -> startY = -card.view.height
                        2 -> width = -card.view.height
                        3 -> height = -card.view.height
                    }
                }
            } else {
                when (i) {
                    0 -> startX = strObjects[i].toInt()
                    1 -> startY = strObjects[i].toInt()
                    2 -> width = strObjects[i].toInt()
                    3 -> height = strObjects[i].toInt()
                }
            }
            i++
        }

        // startX and startY are offsets from card.view, and width and height are the initial size
        // the new activity scales up from.
        val scaleUp: ActivityOptions = ActivityOptions.makeScaleUpAnimation(
            card.view, startX, startY,
            width, height
        )
        // Unlike the "type" branch, this path leaves cleanup to run2, which calls it after this
        // method returns.
        context.startActivity(intent, scaleUp.toBundle())
    }

    /**
     * Saves value under the key named by "prefstore" in the "encrypted_preferences" store. Nothing
     * is written when the key is empty, the context is null, or getting the store throws, in which
     * case the error is only logged.
     */
    fun storePreference(obj: JSONObject, value: String?) {
        if (obj.has("prefstore")) {
            if (!TextUtils.isEmpty(obj.optString("prefstore"))) {
                val encryptedPreference: EncryptedPreference?
                if (context.isNotNull()) {
                    encryptedPreference = try {
                        EncryptedPreference.getInstance(
                            context,
                            "encrypted_preferences"
                        )
                    } catch (e: Exception) {
                        Timber.logDebugThrowable(e)
                        null
                    }
                } else {
                    encryptedPreference = null
                }
                encryptedPreference?.putString(obj.optString("prefstore"), value)
            }
        }
    }

    companion object {
        @JvmField
        val DEFAULT_FLAGS = 0
    }
}
