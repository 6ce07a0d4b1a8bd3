// Stand-in for an internal of zxing-android-embedded's capture manager (obfuscated b_2, whose
// activity field is private in the real CaptureManager), reached only by dead kinds of the app's
// merged-lambda listeners (app.scanner.CancelListener/ClickListener, push.BackgroundTask kind 1):
// the smallest type that compiles.
package com.journeyapps.barcodescanner;

import android.app.Activity;

public class b_2 {
    public Activity a;
    /** returnBarcodeImagePath */
    public boolean d;

    /** closeAndFinish */
    public void a() {
        a.finish();
    }

    /** The barcode callback; this$0 is its capture manager. */
    public static class a {
        public b_2 this$0;
    }
}
