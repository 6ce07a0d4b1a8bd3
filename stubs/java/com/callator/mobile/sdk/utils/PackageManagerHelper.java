// Stand-in for the call-ads SDK's PackageManagerHelper (SDK core, not in the tree).
package com.callator.mobile.sdk.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import com.callator.mobile.sdk.CallatorService;

public class PackageManagerHelper {
    public static class PackageInfoNotAvailableException extends Exception {
        public PackageInfoNotAvailableException(Throwable cause) {
            super(cause);
        }
    }

    public static class ApplicationInfoNotAvailableException extends Exception {
        public ApplicationInfoNotAvailableException(Throwable cause) {
            super(cause);
        }
    }

    public static PackageInfo getPackageInfo() throws PackageInfoNotAvailableException {
        try {
            return CallatorService.getContext().getPackageManager().getPackageInfo(CallatorService.getContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            throw new PackageInfoNotAvailableException(e);
        }
    }
}
