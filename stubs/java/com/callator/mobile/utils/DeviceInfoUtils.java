// Stand-in for the call-ads SDK's DeviceInfoUtils (SDK core, not in the tree): the device's own id (kept per install), ids
// derived from it, brand and model; and the discovered-app bundle built from register values
// ("uuid|gid" pairs; a value without "|" is the device's own entry).
package com.callator.mobile.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import com.callator.mobile.sdk.CallatorService;
import com.callator.mobile.sdk.utils.PackageManagerHelper;
import java.util.ArrayList;
import java.util.UUID;

public class DeviceInfoUtils {
    public static String getOwnUuid() {
        SharedPreferences p = CallatorService.getContext().getSharedPreferences("callator_device", Context.MODE_PRIVATE);
        String id = p.getString("uuid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            p.edit().putString("uuid", id).commit();
        }
        return id;
    }

    public static String getUuid3() {
        return IdentifierUtils.derive("uuid3", getOwnUuid());
    }

    public static String getUuid4() {
        return IdentifierUtils.derive("uuid4", getOwnUuid());
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getPackageName() throws PackageManagerHelper.ApplicationInfoNotAvailableException {
        try {
            return CallatorService.getContext().getApplicationInfo().packageName;
        } catch (RuntimeException e) {
            throw new PackageManagerHelper.ApplicationInfoNotAvailableException(e);
        }
    }

    public static Bundle toBundle(ArrayList<String> values) {
        ArrayList<String> uuids = new ArrayList<>();
        ArrayList<String> gids = new ArrayList<>();
        for (String v : values) {
            int bar = v.indexOf('|');
            uuids.add(bar < 0 ? getOwnUuid() : v.substring(0, bar));
            gids.add(bar < 0 ? v : v.substring(bar + 1));
        }
        Bundle b = new Bundle();
        b.putStringArrayList("i", uuids);
        b.putStringArrayList("g", gids);
        return b;
    }
}
