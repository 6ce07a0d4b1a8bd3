/*
 * Receives Firebase Cloud Messaging data messages and token refreshes. Each data message first
 * goes to Callator when the feature_callator flag in the encrypted preference store allows it. It
 * is then copied into a Bundle so CleverTap can tell whether it sent the message. CleverTap
 * messages get a CleverTap notification, and other messages go to PushNotificationHelper only if
 * their c_body JSON has the expected shape. New tokens are saved to the same store and passed to
 * CleverTap, and they are registered with Callator under the same flag. Failures are caught and
 * logged rather than thrown back to Firebase.
 */
package com.galsavik.poslite.utils

import android.os.Bundle
import android.text.TextUtils
import app.push.PushNotificationHelper
import com.clevertap.android.sdk.CleverTapAPI
import com.clevertap.android.sdk.pushnotification.fcm.CTFcmMessageHandler
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.galsavik.poslite.security.EncryptedPreference
import com.callator.mobile.sdk.CallatorService
import org.json.JSONObject

class PosLiteFirebaseMessagingService : FirebaseMessagingService(
) {
    @JvmField
    val cleverTapMessageHandler: CTFcmMessageHandler = CTFcmMessageHandler()

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        timber.log.Timber.d("firebase payload " + remoteMessage)
        // Messages with an empty data map, such as notification-only ones, are ignored entirely.
        if (remoteMessage.data.isNotEmpty()) {
            try {
                var encryptedPreference: EncryptedPreference? = null
                if (this != null) {
                    try {
                        encryptedPreference = EncryptedPreference.Companion.getInstance(
                            this, "encrypted_preferences"
                        )
                    } catch (e: Exception) {
                        timber.log.Timber.e(e)
                    }
                }

                // If the preference store cannot be opened, the flag defaults to true, so Callator
                // processing stays on.
                val isFeaturEnabled: Boolean =
                    if (encryptedPreference != null) encryptedPreference.getBoolean(
                        "feature_callator",
                        true
                    ) else true

                if (isFeaturEnabled) {
                    // Callator sees every data message, including CleverTap ones, before routing
                    // below.
                    CallatorService.processPushMessage(remoteMessage.data)
                }
                // CleverTap's check reads a Bundle, so every data entry is copied in as a string.
                val extras = Bundle()
                for ((key, value) in remoteMessage.data) {
                    extras.putString(key, value)
                }
                val ctNotificationInfo = CleverTapAPI.getNotificationInfo(extras)
                if (ctNotificationInfo.fromCleverTap) {
                    cleverTapMessageHandler.createNotification(applicationContext, remoteMessage)
                } else {
                    val stringBody = remoteMessage.data["c_body"]
                    timber.log.Timber.d("firebase payload $stringBody")
                    // Non-CleverTap messages without a non-empty c_body are dropped after the
                    // Callator step.
                    if (stringBody != null && !TextUtils.isEmpty(stringBody)) {
                        try {
                            val jsonBody = JSONObject(stringBody)
                            val messageMetaData = jsonBody.optJSONObject("messageMeta")
                            if (messageMetaData != null) {
                                val payload = jsonBody.optString("payload")
                                // Only a c_body whose messageMeta is a JSON object and whose
                                // payload string contains both braces reaches the helper. For
                                // example, {"messageMeta":{},"payload":"{...}"} passes. A missing
                                // payload gives an empty string from optString, so that message is
                                // dropped.
                                if (payload.contains("{") && payload.contains("}")) {
                                    PushNotificationHelper.getInstance().handleRemoteMessage(
                                        applicationContext,
                                        remoteMessage.data,
                                        null
                                    )
                                    return
                                }
                            }
                        } catch (e: Exception) {
                            // Malformed c_body JSON ends up here and is only logged at debug
                            // level, so the message is dropped.
                            timber.log.Timber.d("firebase onMessageReceived$e")
                        }
                    }
                }
            } catch (e: Exception) {
                timber.log.Timber.e(e)
            }
        }
    }

    override fun onNewToken(p0: String) {
        if (!TextUtils.isEmpty(p0)) {
            try {
                var encryptedPreference: EncryptedPreference? = null
                if (this != null) {
                    try {
                        encryptedPreference = EncryptedPreference.Companion.getInstance(
                            this, "encrypted_preferences"
                        )
                    } catch (e: Exception) {
                        timber.log.Timber.e(e)
                    }
                }
                // If the store could not be opened, the token is not saved, but CleverTap and
                // Callator registration still go ahead.
                encryptedPreference?.putString("FCM_TOKEN", p0)
                timber.log.Timber.d("FCM_TOKEN_PosLiteFirebaseMessagingService: token refreshed")
                cleverTapMessageHandler.onNewToken(applicationContext, p0)
                // The store is looked up again here to read the Callator flag.
                var encryptedPreference2: EncryptedPreference? = null
                if (this != null) {
                    try {
                        encryptedPreference2 = EncryptedPreference.Companion.getInstance(
                            this, "encrypted_preferences"
                        )
                    } catch (e: Exception) {
                        timber.log.Timber.e(e)
                    }
                }
                // Same default as in onMessageReceived: Callator token registration is on unless the
                // stored flag says false.
                val isFeaturEnabled2: Boolean =
                    if (encryptedPreference2 != null) encryptedPreference2.getBoolean(
                        "feature_callator", true
                    ) else true
                if (isFeaturEnabled2) {
                    CallatorService.registerPushToken(p0)
                }
            } catch (e: Exception) {
                timber.log.Timber.e(e)
            }
        }

    }
}
