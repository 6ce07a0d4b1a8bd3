// Stand-in for the call-ads SDK's ContextChecker (SDK core, not in the tree): the screen-state probe
// that com.callator.mobile.utils.screen.ScreenApisFactory hands out.
package com.callator.mobile.common;

import android.content.Context;

public interface ContextChecker {
    /** Whether the state is on (for the screen APIs: the device is locked). */
    boolean isEnabled(Context context);

    /** Whether the thing is there to use (for the screen APIs: the screen is interactive). */
    boolean isAvailable(Context context);
}
