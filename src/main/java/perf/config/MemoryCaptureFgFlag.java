/*
 * Like the other RemoteFlag subclasses here, returns a constant remote key, full name and fpr key,
 * and exposes one lazily built shared instance.
 */
package perf.config;

import flags.RemoteFlag;

public final class MemoryCaptureFgFlag extends RemoteFlag {

    public static MemoryCaptureFgFlag instance;

    public MemoryCaptureFgFlag() {
        super(3);
    }

    /**
     * Synchronized lazy creation: the first caller builds the object and later callers receive
     * that same one.
     */
    public static synchronized MemoryCaptureFgFlag getInstance() {
        if (instance == null) {
            instance = new MemoryCaptureFgFlag();
        }
        return instance;
    }

    @Override
    public String getRemoteKey() {
        return "sessions_memory_capture_frequency_fg_ms";
    }

    @Override
    public String getFullName() {
        return "com.google.firebase.perf.SessionsMemoryCaptureFrequencyForegroundMs";
    }

    @Override
    public String getFprKey() {
        return "fpr_session_gauge_memory_capture_frequency_fg_ms";
    }
}
