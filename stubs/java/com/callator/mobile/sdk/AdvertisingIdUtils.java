// Stand-in for the call-ads SDK's AdvertisingIdUtils (SDK core over the ads-identifier service, not in the tree): a random
// advertising id kept per install.
package com.callator.mobile.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import java.util.UUID;

public class AdvertisingIdUtils {
    public static String getAdvertisingId(Context context) {
        SharedPreferences p = context.getSharedPreferences("callator_adid", Context.MODE_PRIVATE);
        String id = p.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            p.edit().putString("id", id).apply();
        }
        return id;
    }
}
