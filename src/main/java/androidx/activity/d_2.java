package androidx.activity;

import android.util.Log;

/**
 * The app's exception-log helper, outlined under this name: called as
 * a(tag, e, tag, "tag", e, "exception") (each value beside its parameter name); logs e under tag.
 */
public final class d_2 {

    private d_2() {
    }

    public static void a(String tag, Throwable exception, String logTag, String tagName, Throwable logged, String exceptionName) {
        Log.e(tag, String.valueOf(exception.getMessage()), exception);
    }
}
