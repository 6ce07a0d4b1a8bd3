/*
 * A broadcast receiver whose onReceive ignores every intent, so delivery causes no work.
 */
package com.galsavik.push.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotifyDismissReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
