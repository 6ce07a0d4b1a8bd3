/*
 * A broadcast receiver for notification action buttons. On devices matched by
 * DeviceChecks.isQualcomm or isVendorNotebook it only cancels the notification named by the
 * notificationId extra. Elsewhere it takes the first action extra present, checked in the order
 * action_1, action_2, action_3, and opens its URL with an ACTION_VIEW intent. A present but empty
 * extra, or an invalid URL, is only logged. Every exception is caught and printed, so a bad intent
 * never crashes the receiver.
 */
package com.galsavik.push.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import androidx.core.app.NotificationManagerCompat;

import push.DeviceChecks;

public class ActionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String str = null;
        try {
            String stringExtra = intent.getStringExtra("action_1");
            String stringExtra2 = intent.getStringExtra("action_2");
            String stringExtra3 = intent.getStringExtra("action_3");
            // On these devices the action extras are ignored entirely; the only effect is
            // dismissing the notification.
            if (DeviceChecks.isQualcomm() || DeviceChecks.isVendorNotebook()) {
                int intExtra = intent.getIntExtra("notificationId", 0);
                // Zero is the getIntExtra default, so a missing notificationId cancels nothing.
                if (intExtra != 0) {
                    Context applicationContext = context.getApplicationContext();
                    NotificationManagerCompat.from(applicationContext).cancel(null, intExtra);
                    return;
                }
                return;
            }
            // The extras are checked by presence in a fixed order. If action_1 exists but is
            // empty, action_2 and action_3 are never considered, even when they hold URLs.
            if (intent.hasExtra("action_1")) {
                if (TextUtils.isEmpty(stringExtra)) {
                    str = "action 1 button intent is empty inside action receiver";
                } else {
                    stringExtra = intent.getStringExtra("action_1");
                }
            } else if (intent.hasExtra("action_2")) {
                if (TextUtils.isEmpty(stringExtra2)) {
                    str = "action 2 button intent is empty inside action receiver";
                } else {
                    stringExtra = intent.getStringExtra("action_2");
                }
            } else if (intent.hasExtra("action_3")) {
                if (TextUtils.isEmpty(stringExtra3)) {
                    str = "action 3 button intent is empty inside action receiver";
                } else {
                    stringExtra = intent.getStringExtra("action_3");
                }
            } else {
                // An intent with none of the three action extras does nothing.
                return;
            }
            // An empty action extra is only logged
            if (str != null) {
                Log.e("PushSDK", str);
                return;
            }
            try {
                if (stringExtra == null || !URLUtil.isValidUrl(stringExtra)) {
                    Log.e("PushSDK", "Given url is not valid inside action receiver");
                    return;
                }
                Uri parse = Uri.parse(stringExtra);
                Intent intent2 = new Intent("android.intent.action.VIEW", parse);
                // A receiver's context is not an activity, so starting an activity from it needs
                // FLAG_ACTIVITY_NEW_TASK or the platform throws.
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent2);
                return;
            } catch (Exception e) {
                Log.e("PushSDK", "Exception in Action reciever while launching the Browser");
                e.printStackTrace();
                return;
            }
        } catch (Exception e2) {
            Log.e("PushSDK", "Exception in Action Reciever");
            e2.printStackTrace();
        }
    }
}
