// Stand-in for Firebase Analytics (not served on Maven Central): logEvent keeps each event, with a
// copy of its parameters, in memory and writes it to the log; nothing leaves the device.
package com.google.firebase.analytics

import android.os.Bundle
import android.util.Log

/**
 * It has a public no-argument constructor here; the real class comes from getInstance(context).
 */
class FirebaseAnalytics {
    private val logged = ArrayList<Pair<String, Bundle?>>()

    /** The events logged so far, oldest first. */
    val events: List<Pair<String, Bundle?>> get() = synchronized(logged) { ArrayList(logged) }

    fun logEvent(name: String, params: Bundle?) {
        synchronized(logged) { logged.add(name to params?.let { Bundle(it) }) }
        Log.d("FirebaseAnalytics", "event $name $params")
    }
}
