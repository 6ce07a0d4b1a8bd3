// Stand-in for Google Analytics' com.google.android.gms.analytics.Tracker (play-services-analytics,
// not served): holds the screen name and keeps every hit sent, in order, for this process.
package com.google.android.gms.analytics

class Tracker(val trackingId: String) {
    var screenName: String? = null

    /** The hits sent so far, each the built map plus the screen name set at the time ("&cd"). */
    val sentHits: MutableList<Map<String, String>> = java.util.Collections.synchronizedList(ArrayList())

    fun send(params: Map<String, String>) {
        val hit = LinkedHashMap(params)
        screenName?.let { hit["&cd"] = it }
        sentHits.add(hit)
    }
}
