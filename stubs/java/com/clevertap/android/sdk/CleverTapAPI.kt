// Stand-in for the CleverTap Android SDK's com.clevertap.android.sdk.CleverTapAPI (not served on
// Maven Central): tells CleverTap pushes (they carry the "wzrk_pn" marker) from others, and gives
// one default instance per process. No CleverTap account is reached.
package com.clevertap.android.sdk

import android.content.Context
import android.os.Bundle

class CleverTapAPI private constructor(val context: Context) {

    /** Events pushed in this process, in order (the stand-in sends them nowhere). */
    val pushedEvents: MutableList<String> = java.util.Collections.synchronizedList(ArrayList())

    fun pushEvent(eventName: String) {
        pushedEvents.add(eventName)
    }

    /** Profile fields and logins pushed in this process (the stand-in sends them nowhere). */
    val profiles: MutableList<Map<String, Any?>> = java.util.Collections.synchronizedList(ArrayList())

    /** The properties of each event pushed with them, in order. */
    val pushedProperties: MutableList<Map<String, Any?>> = java.util.Collections.synchronizedList(ArrayList())

    fun pushEvent(eventName: String, properties: Map<String, Any?>?) {
        pushedEvents.add(eventName)
        pushedProperties.add(properties ?: emptyMap())
    }

    fun pushProfile(profile: Map<String, Any?>?) {
        if (profile != null) profiles.add(profile)
    }

    fun onUserLogin(profile: Map<String, Any?>?) = pushProfile(profile)

    class NotificationInfo(@JvmField val fromCleverTap: Boolean, @JvmField val shouldRender: Boolean)

    companion object {
        private var defaultInstance: CleverTapAPI? = null

        @JvmStatic
        fun getNotificationInfo(extras: Bundle?): NotificationInfo {
            val fromCleverTap = extras?.containsKey("wzrk_pn") == true
            return NotificationInfo(fromCleverTap, fromCleverTap && extras?.containsKey("nm") == true)
        }

        // Always creates and caches an instance, unlike the CleverTap SDK, which returns null when
        // the manifest carries no CleverTap account id or token.
        @JvmStatic
        @Synchronized
        fun getDefaultInstance(context: Context): CleverTapAPI? =
            defaultInstance ?: CleverTapAPI(context.applicationContext ?: context).also { defaultInstance = it }
    }
}
