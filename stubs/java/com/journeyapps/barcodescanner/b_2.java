// Stand-in for an internal of zxing-android-embedded's capture manager (obfuscated b_2, whose
// activity field is private in the real CaptureManager), reached only by dead kinds of the app's
// merged-lambda listeners (app.scanner.CancelListener/ClickListener): the smallest type that compiles.
package com.journeyapps.barcodescanner;

import android.app.Activity;

public class b_2 {
    public Activity a;
}
