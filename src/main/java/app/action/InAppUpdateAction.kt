package app.action

import android.app.Activity
import android.content.Intent
import app.actions.ProviderDispatcher
import app.actions.TaskCallback
import banner.ActivityResultListener
import com.galsavik.poslite.EventActivity
import app.card.BaseComponent
import app.model.ConfigRegistry
import org.json.JSONObject

class InAppUpdateAction(card: BaseComponent<*>, config: JSONObject, extras: JSONObject?) :
    Action(card, config, extras), ActivityResultListener {

    override fun run2() : io.reactivex.Observable<Boolean> {
        // Lazily creates the shared in-app update component
        val updateComponent = synchronized(m7.a_2::class.java) {
            if (m7.a_2.a == null) {
                val moduleHolder = d.x_2(8)
                val applicationContext = context!!.applicationContext
                moduleHolder.u = m7.j_2(applicationContext ?: context, 0)
                m7.u_2.l(moduleHolder.u, m7.j_2::class.java)
                m7.a_2.a = m7.e_2(moduleHolder.u as m7.j_2)
            }
            m7.a_2.a
        }
        val appUpdateManager = (updateComponent.g as s7.y_2).zza() as m7.c_2

        // Only update_type 0 attaches the install-state listener and registers its callback. A
        // missing key skips it, even though optInt would also give 0.
        if (config.has("update_type") && config.optInt("update_type") == 0) {
            val listener = InstallStateListener(this, appUpdateManager)
            appUpdateManager.d(listener)
            val taskCallback = ActionCallback(appUpdateManager, listener)
            ConfigRegistry.getInstance().register(taskCallback)
        }

        val appUpdateInfoTask = appUpdateManager.b()
        app.log.Timber.Forest.logVerbose("Checking for updates")
        val activity = card.context as EventActivity
        // Set before the asynchronous check starts. The cast fails unless the card's context is an
        // EventActivity.
        activity.activityResultHandler = this
        val executor = x7.e_2.a
        appUpdateInfoTask.b(executor, TaskCallback(this, appUpdateManager))
        appUpdateInfoTask.a(executor, ProviderDispatcher.FAILURE_LISTENER)
        // Returns true at once. The check finishes later through the success and failure listeners
        // attached above.
        return io.reactivex.Observable.just(true)
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 2002 with RESULT_OK is logged. All other results are ignored.
        if (requestCode == 2002) {
            if (resultCode == Activity.RESULT_OK) {
                app.log.Timber.Forest.logVerbose("Update flow OK! Result code: $resultCode")
            }
        }
    }
}
