// Stand-in for the call-ads SDK's NotificationUiHelper (SDK core, not in the tree): removes the SDK's notifications (those
// posted with the tag "callator") from the screen.
package com.callator.mobile.utils.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.service.notification.StatusBarNotification;
import com.callator.mobile.sdk.CallatorService;

public class NotificationUiHelper {
    public static void refreshNotifications() {
        NotificationManager nm = (NotificationManager) CallatorService.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification n : nm.getActiveNotifications()) {
            if ("callator".equals(n.getTag())) nm.cancel(n.getTag(), n.getId());
        }
    }
}
