/*
 * Static checks of exact Build.BRAND and Build.BOARD strings identifying particular device
 * families.
 */
package push;

import android.os.Build;

public final class DeviceChecks {
    public static Boolean isVendorNotebook() {
        return Build.BRAND.equals("Jio") && Build.BOARD.equals("JioBook");
    }

    public static Boolean isQualcomm() {
        return Build.BRAND.equals("qcom");
    }
}
