/*
 * Starts an in-app update check through the Play Core update manager and emits true at once,
 * without waiting for the check to finish. When config asks for update_type 0, an install-state
 * listener is registered first and then handed, with the manager, to a callback subscribed to the
 * config registry's untilDestroyed stream. The update-info task gets a success callback and a
 * failure handler, both run on the main thread. The hosting activity is pointed at this action so
 * its activity results come back to onActivityResult.
 */
package app.action

import android.app.Activity
import android.content.Intent
import app.actions.ProviderDispatcher
import app.actions.TaskCallback
import banner.ActivityResultListener
import com.galsavik.poslite.EventActivity
import app.card.BaseComponent
import app.model.ConfigBusHolder as ConfigRegistry
import com.google.android.gms.tasks.TaskExecutors
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import org.json.JSONObject

class InAppUpdateAction(card: BaseComponent<*>, config: JSONObject, extras: JSONObject?) :
    Action(card, config, extras), ActivityResultListener {

    override fun run2() : io.reactivex.Observable<Boolean> {
        // The shared in-app update manager
        val appUpdateManager = AppUpdateManagerFactory.create(context)

        // optInt returns 0 for a missing key, so the has() check keeps an absent update_type from
        // being treated as type 0.
        if (config.has("update_type") && config.optInt("update_type") == 0) {
            val listener = InstallStateListener(this, appUpdateManager)
            appUpdateManager.registerListener(listener)
            val taskCallback = app.action.TaskCallback(appUpdateManager, listener)
            @Suppress("UNCHECKED_CAST")
            // The subscription ends with the destroy event, once the listener is unregistered.
            ConfigRegistry.getInstance().untilDestroyed().subscribe(taskCallback as io.reactivex.functions.Consumer<Any>)
        }

        val appUpdateInfoTask = appUpdateManager.appUpdateInfo
        app.log.Timber.Forest.logVerbose("Checking for updates")
        val activity = card.context as EventActivity
        // card.context must be an EventActivity or the cast throws; registering this action is
        // what routes the activity's results into onActivityResult below.
        activity.activityResultHandler = this
        val executor = TaskExecutors.MAIN_THREAD
        appUpdateInfoTask.addOnSuccessListener(executor, TaskCallback(this, appUpdateManager))
        appUpdateInfoTask.addOnFailureListener(executor, ProviderDispatcher.INSTANCE_28)
        // The emitted true only means the listeners were attached; the update outcome reaches the
        // callbacks later.
        return io.reactivex.Observable.just(true)
    }



    /**
     * Only logs: the result is acted on just for request code 2002 with RESULT_OK, and every other
     * result is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 2002) {
            if (resultCode == Activity.RESULT_OK) {
                app.log.Timber.Forest.logVerbose("Update flow OK! Result code: $resultCode")
            }
        }
    }
}
