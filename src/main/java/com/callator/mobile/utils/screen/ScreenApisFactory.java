package com.callator.mobile.utils.screen;

import android.os.Build;

import com.callator.mobile.common.ContextChecker;

/**
 * Creates an instance of ContextChecker according to OS runtime version
 * in order to select proper method for accessing Screen states.
 *
 * See {@link ContextChecker#isEnabled(android.content.Context)} and
 *  {@link ContextChecker#isAvailable(android.content.Context)}
 */
public class ScreenApisFactory {
    /**
     * Instance of ContextChecker for a given runtime version of the OS.
     * Use it to check whether the screen is active or not.
     */
    public static ContextChecker instance = createApis();

    /**
     * @return <code>ContextChecker</code> for a given runtime version of the OS.
     */
    private static ContextChecker createApis() {
        // Below API 22 isDeviceLocked does not exist, so isEnabled reports false; from 22 on it
        // reports the real locked state.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1 ?
                new KitKatScreenApis() :
                new LollipopMr1ScreenApis();
    }
}
