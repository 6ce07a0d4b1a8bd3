package com.galsavik.poslite

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.session.DateConstants
import org.robolectric.Shadows.shadowOf
import stubserver.AppEndpoints
import stubserver.StubServer
import java.util.Date

/** Test helper: waits, collects screen texts, sets up the stand-in's session. */
object StartTestSupport {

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
