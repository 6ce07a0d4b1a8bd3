// Stand-in for an internal of zxing-android-embedded (obfuscated a_2 with its nested c), reached
// only by a dead kind of app.scanner.TaskRunnable: the smallest types that compile.
package com.journeyapps.barcodescanner;

public class a_2 {
    public static void a(a_2 owner) {
    }

    public static class c {
        public a_2 this$0;
    }
}
