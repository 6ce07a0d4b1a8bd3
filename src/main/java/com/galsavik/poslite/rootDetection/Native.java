/*
 * Loads the "native-lib" library at class initialization and exposes one native boolean query.
 */
package com.galsavik.poslite.rootDetection;

public class Native {

    static {
        System.loadLibrary("native-lib");
    }

    public static native boolean isMagiskPresentNative();
}
