// Stand-in for the call-ads SDK's CallatorPermission (SDK core, not in the tree): answers at once whether every permission
// asked is held; when some are not and the context is an activity, it asks the user for them.
package com.callator.mobile.sdk.permissions;

import android.app.Activity;
import android.content.Context;
import androidx.core.app.ActivityCompat;
import com.callator.mobile.common.PermissionChecker;
import java.util.ArrayList;
import java.util.List;

public class CallatorPermission {
    private final Context context;
    private final String[] permissions;
    private final int requestCode;

    private CallatorPermission(Context context, String[] permissions, int requestCode) {
        this.context = context;
        this.permissions = permissions;
        this.requestCode = requestCode;
    }

    public static CallatorPermission getPermission(Context context, String[] permissions, int requestCode, String title, String message) {
        return new CallatorPermission(context, permissions, requestCode);
    }

    public void enqueue(CallatorPermissionResultCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) if (!PermissionChecker.hasPermission(context, p)) missing.add(p);
        if (!missing.isEmpty() && context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, missing.toArray(new String[0]), requestCode);
        }
        callback.onComplete(new CallatorPermissionResponse(missing.isEmpty()));
    }
}
