// Stand-in for the call-ads SDK's ConfigurationFlags (SDK core, not in the tree): a release build is one not debuggable.
package com.callator.mobile.configuration;

import android.content.pm.ApplicationInfo;
import com.callator.mobile.sdk.CallatorService;

public class ConfigurationFlags {
    public static boolean isReleaseBuild() {
        return (CallatorService.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }
}
