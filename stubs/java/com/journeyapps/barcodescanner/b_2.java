// Stand-in for zxing-android-embedded's CaptureManager under its R8 name (b_2), whose members the
// code reads are private in the real library: a = the activity, d = returnBarcodeImagePath,
// a() = closeAndFinish; the nested a = its barcode callback (this$0 = the manager).
package com.journeyapps.barcodescanner;

import android.app.Activity;

public class b_2 {
    public Activity a;
    public boolean d;

    public b_2(Activity activity) {
        this.a = activity;
    }

    public void a() {
        a.finish();
    }

    public static class a {
        public b_2 this$0;

        public a(b_2 manager) {
            this.this$0 = manager;
        }
    }
}
