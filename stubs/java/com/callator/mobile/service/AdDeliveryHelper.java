// Stand-in for the call-ads SDK's AdDeliveryHelper (SDK core, not in the tree): the ad delivery state (what was shown when),
// reset when the subscriber changes.
package com.callator.mobile.service;

import android.content.Context;

public class AdDeliveryHelper {
    private final Context context;

    public AdDeliveryHelper(Context context) {
        this.context = context;
    }

    public void reset() {
        context.getSharedPreferences("callator_delivery", Context.MODE_PRIVATE).edit().clear().commit();
    }
}
