package com.galsavik.poslite

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.model.ConfigBusHolder
import app.session.DateConstants
import io.reactivex.internal.observers.LambdaObserver
import org.robolectric.Shadows.shadowOf
import stubserver.AppEndpoints
import stubserver.StubServer
import java.util.Date
import java.util.concurrent.atomic.AtomicReference

/** Test helper: waits, collects screen texts, sets up the stand-in's session. */
object StartTestSupport {

    /** Whether a listener of the config bus ends in a consumer of [type]. */
    fun configBusListens(type: Class<*>): Boolean {
        fun Any.field(name: String): Any? = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)
        val subscribers = ConfigBusHolder.getInstance().bus.field("subscribers") as AtomicReference<*>
        return (subscribers.get() as Array<*>).any { listener ->
            generateSequence(listener!!.field("downstream")) { if (it is LambdaObserver<*>) null else it.field("downstream") }
                .any { it is LambdaObserver<*> && type.isInstance(it.field("onNext")) }
        }
    }

    /** Runs the main looper and sleeps until [done] holds, up to [millis]. */
    fun await(millis: Long = 10_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(20)
        }
        return done()
    }

    /**
     * Waits for [from] to start an activity of class [type]; other intents it started before
     * (such as the permission request) are skipped. Null when none comes.
     */
    fun awaitStarted(from: Activity, type: Class<out Activity>, millis: Long = 10_000): android.content.Intent? {
        var found: android.content.Intent? = null
        await(millis) {
            var next = shadowOf(from).nextStartedActivity
            while (next != null && found == null) {
                if (next.component?.className == type.name) found = next
                next = shadowOf(from).nextStartedActivity
            }
            found != null
        }
        return found
    }

    /**
     * Lets bindService reach the isolated service as the system would, so the splash's Magisk check
     * gets its answer (Robolectric connects a bound service only to what it is given).
     */
    fun connectIsolatedService(app: android.app.Application) {
        val service = org.robolectric.Robolectric.buildService(
            com.galsavik.poslite.rootDetection.IsolatedService::class.java
        ).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            android.content.ComponentName(app, com.galsavik.poslite.rootDetection.IsolatedService::class.java),
            service.onBind(null)
        )
    }

    /** The texts of every TextView under [view], in layout order. */
    fun texts(view: View?): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun texts(activity: Activity): List<String> = texts(activity.window.decorView)

    /** Lets the handshake run at once (its throttle keeps the last attempt's time). */
    fun resetHandshakeThrottle() {
        DateConstants.expiryDate = Date(0)
    }

    /** A session the stand-in knows, as the handshake would have left it; returns its id. */
    @Suppress("UNCHECKED_CAST")
    fun openSession(server: StubServer): String {
        val sessionId = AppEndpoints.randomToken(32)
        (server.state["sessions"] as MutableMap<String, String>)[sessionId] = "test"
        server.state["lastSessionId"] = sessionId
        return sessionId
    }
}
