// Stand-in for the CleverTap SDK's FCM handler (com.clevertap.android.sdk.pushnotification.fcm,
// not served): renders nothing and keeps the last FCM token it was given.
package com.clevertap.android.sdk.pushnotification.fcm

import android.content.Context
import com.clevertap.android.sdk.CleverTapAPI
import com.google.firebase.messaging.RemoteMessage

class CTFcmMessageHandler {
    var lastToken: String? = null
        private set

    /** True when the message is a CleverTap push (the stand-in renders no notification for it). */
    fun createNotification(context: Context, message: RemoteMessage): Boolean {
        val extras = android.os.Bundle()
        for ((k, v) in message.data) extras.putString(k, v)
        return CleverTapAPI.getNotificationInfo(extras).fromCleverTap
    }

    /**
     * Only keeps the token; CleverTap's handler also registers it with CleverTap.
     */
    fun onNewToken(context: Context, token: String) {
        lastToken = token
    }
}
