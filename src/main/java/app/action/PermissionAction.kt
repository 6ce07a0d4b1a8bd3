/*
 * Filters "list" down to missing permissions and starts a PermissionRequest2 when any remain. It
 * then registers itself as the EventActivity's permission listener so the later answer reaches
 * onRequestPermissionsResult. The permissionRequest field links the two steps: run2 sets it only
 * when it starts a request, and the result handler returns at once while it is null.
 */
package app.action

import android.text.TextUtils
import com.galsavik.poslite.EventActivity
import app.card.BaseComponent
import banner.PermissionResultListener
import app.model.PageStateHolder
import app.bus.PermissionResultEvent
import permission.PermissionRequest2
import permission.PermissionUtils
import permission.PermissionCheck
import app.action2.ViewActions
import io.reactivex.Observable
import org.json.JSONObject

/**
 * Requests the permissions in "list" that are not yet granted. It then runs "onSuccess" or
 * "onError", depending on what is granted: at once when nothing is asked, else on the answer.
 */
class PermissionAction(card: BaseComponent<*>, json: JSONObject, config: JSONObject?) : Action(card, json, config), PermissionResultListener {
    var permissionRequest: PermissionRequest2? = null
    override fun run2(): Observable<Boolean> {
        if (config.has("list")) {
            val listJson = config.optJSONArray("list") ?: return Observable.just(false)
            val permissions = ArrayList<String?>()
            for (i in 0..<listJson.length()) {
                val perm = listJson.optString(i)
                if (TextUtils.isEmpty(perm)) continue
                // Empty entries and permissions already granted are not asked for.
                if (PermissionCheck.isGranted(context, perm)) continue
                permissions.add(perm)
            }
            // With nothing to ask, a PermissionResultEvent goes out on the page bus at once.
            if (permissions.size == 0) {
                PageStateHolder.getInstance().bus.onNext(PermissionResultEvent())
            } else {
                permissionRequest = PermissionRequest2(
                    context, config,
                    ViewActions.findActivity(context)
                )
                PermissionUtils.requestPermissions(
                    permissionRequest,
                    ViewActions.findActivity(context)
                )
            }
            // Every non-empty entry has to be granted for the success action to run
            var allGranted = true
            // Right after a request is launched, the asked permissions are still missing, so this
            // check fails and the answer is left to the result callback. For example, ["CAMERA",
            // ""] with camera granted asks nothing and runs onSuccess now.
            for (i in 0..<listJson.length()) {
                val perm = listJson.optString(i)
                if (TextUtils.isEmpty(perm)) continue
                if (!PermissionCheck.isGranted(context, perm)) {
                    allGranted = false
                    break
                }
            }
            if (allGranted) {
                if (config.has("onSuccess")) {
                    val action = Action.Factory.create(card, config.optJSONObject("onSuccess"))
                    if (action != null) {
                        action.execute()?.subscribe(BoolErrorObserver(this))
                    }
                }
            } else if (permissionRequest == null && config.has("onError")) {
                // With a request shown, the user's answer decides (onRequestPermissionsResult).
                val action = Action.Factory.create(card, config.optJSONObject("onError"))
                if (action != null) {
                    action.execute()?.subscribe(ListErrorObserver(this))
                }
            }
        }
        // A true "skip" posts the event too, even when it was already posted above.
        if (config.has("skip") && config.optBoolean("skip")) {
            PageStateHolder.getInstance().bus.onNext(PermissionResultEvent())
        }

        (card.getContext() as EventActivity).permissionResultListener = this

        // Returns true whatever the outcome; the cast above throws unless the card's context is an
        // EventActivity.
        return Observable.just(true)
    }

    /**
     * requestCode is not checked, so any result delivered while this is the activity's listener
     * gets handled here.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (permissionRequest == null) return
        val activity = ViewActions.findActivity(context)
        val requested = permissionRequest?.permissions?.toTypedArray()
        // The outcome is judged by getDeniedPermissions over the permissions stored in the
        // request, not by the grantResults passed in.
        val declinedParent = PermissionUtils.getDeniedPermissions(activity, requested)
        // The user has answered: onSuccess runs when all are granted, onError otherwise.
        if (declinedParent.size == 0) {
            Action.Factory.create(card, config.optJSONObject("onSuccess"))?.execute()?.subscribe(BoolErrorObserver(this))
            return
        }
        Action.Factory.create(card, config.optJSONObject("onError"))?.execute()?.subscribe(ListErrorObserver(this))
        // Only requests with checkDenied reach handleDeniedPermissions. They pass the permissions
        // denied among this callback's list, plus whether the request's deniedList is non-empty.
        if (permissionRequest!!.checkDenied) {
            val declined = PermissionUtils.getDeniedPermissions(
                ViewActions.findActivity(context),
                permissions
            )
            val currentActivity = ViewActions.findActivity(context)
            val current = permissionRequest
            PermissionUtils.handleDeniedPermissions(
                currentActivity,
                current, declined, current?.deniedList != null && current.deniedList.size > 0
            )
        }
    }
}
