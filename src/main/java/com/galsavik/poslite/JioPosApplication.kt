/*
 * Starts the app's process-wide services once, in onCreate. It publishes itself as instance first,
 * sets up logging and the Rx error handler, then starts push scheduling, analytics, FCM token
 * registration, the CDN log worker and the call-ads SDK. Analytics trackers are created on first
 * use and shared per id, and WorkManager reads its configuration from this class.
 */
package com.galsavik.poslite

import android.app.Application
import androidx.work.Configuration
import app.actions.TaskCallback
import app.adapters.KeyboardHelper
import com.google.android.gms.tasks.Task
import com.google.android.gms.analytics.Tracker
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import io.reactivex.plugins.RxJavaPlugins
import okhttp3.Request
import timber.log.Timber

/**
 * The app's Application: the one instance the analytics logger, the push event handler and the
 * call-ads host reach through [instance]. WorkManager takes its configuration from here, so the
 * views sync and the push workers can be enqueued without a startup provider.
 */
class JioPosApplication : Application(), Configuration.Provider {

    /** GA trackers, created on first use, one per id. */
    private val trackers = HashMap<TrackerId, Tracker>()

    enum class TrackerId { APP_TRACKER, GLOBAL_TRACKER, ECOMMERCE_TRACKER }

    override fun onCreate() {
        super.onCreate()
        // Set first, so anything started below can already read instance.
        instance = this
        // Planting only when no tree exists avoids adding a second debug tree.
        if (Timber.treeCount == 0) Timber.plant(Timber.DebugTree())
        // Errors no subscriber can take any more (a callback after dispose) are logged, not thrown.
        RxJavaPlugins.setErrorHandler { Timber.e(it, "Undeliverable Rx error") }
        // SDK start-up: the push SDK's message store and its daily expiry worker, the analytics
        // tracker with its environment and uploader, the CDN log worker, and the call-ads SDK
        // with this app as its host.
        pushsdk.NotificationScheduler.getInstance().schedule(this)
        push.AnalyticsManager.getInstance().let {
            it.appContext = this
            // The reporter must be set before the config request below, which is sent through its
            // client.
            it.reporter = push.PushApiClient()
            it.initEnvironment(this)
            it.initUploader(this)
            // The CDN push config: ConfigFetchCallback stores it, turns analytics on or off and
            // stores the SDK's endpoints.
            it.reporter.client.newCall(Request.Builder().url(HostSetting.url(PUSH_CONFIG_URL)).build())
                .enqueue(push.ConfigFetchCallback(push.PreferenceStore.getInstance(this), this))
        }
        // The FCM token: TaskCallback kind 19 stores it and registers it with the push server under
        // this device's id (then the system tags follow).
        FirebaseApp.initializeApp(this)
        // The token task is cast to Task<Any?> to fit TaskCallback, and an unknown Android id is
        // passed as an empty string.
        @Suppress("UNCHECKED_CAST")
        (FirebaseMessaging.getInstance().token as Task<Any?>)
            .addOnCompleteListener(TaskCallback(this, KeyboardHelper.getAndroidId(this) ?: ""))
        push.CdnLogScheduler.schedule(this)
        com.callator.mobile.sdk.CallatorService.init(
            this, banner.CallatorHostApplication(app.adapters.PreferenceStore(this), this)
        )
    }

    /**
     * Synchronized, so two threads asking for the same id share one Tracker.
     */
    @Synchronized
    fun getTracker(trackerId: TrackerId): Tracker =
        trackers.getOrPut(trackerId) { Tracker(trackerId.name) }

    /**
     * Built fresh on each read, with WorkManager's defaults.
     */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()

    companion object {
        /** Java reads the companion as a static field (`JioPosApplication.companion`). */
        @JvmField
        val companion = this

        // lateinit, so reading it before onCreate throws.
        @get:JvmName("currentInstance")
        lateinit var instance: JioPosApplication
            private set

        // Returns the same value as instance, as a static method for Java callers.
        @JvmStatic
        fun getInstance(): JioPosApplication = instance

        /** The push SDK's config on the CDN (its host through HostSetting). */
        const val PUSH_CONFIG_URL = "https://cdn.example/push/config/pushConfig.json"
    }
}
