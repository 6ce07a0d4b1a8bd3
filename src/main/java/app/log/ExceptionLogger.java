/*
 * Static helper that writes an exception, with its stack trace, to the Android error log.
 */
package app.log;

import android.util.Log;

/**
 * The app's exception-log helper: called as log(tag, e, tag, "tag", e, "exception") (each value
 * beside its parameter name); logs e under tag.
 */
public final class ExceptionLogger {

    /**
     * Private constructor, so the class only holds log.
     */
    private ExceptionLogger() {
    }

    public static void log(String tag, Throwable exception, String logTag, String tagName, Throwable logged, String exceptionName) {
        // String.valueOf turns a null message into the text "null", so Log.e always receives a
        // message.
        Log.e(tag, String.valueOf(exception.getMessage()), exception);
    }
}
