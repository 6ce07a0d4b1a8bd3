/*
 * Supplies RemoteFlag with constant remote, full-name and fpr keys for one flag, and keeps a
 * single instance that getInstance builds lazily.
 */
package perf.config;

import flags.RemoteFlag;

public final class MemoryCaptureBgFlag extends RemoteFlag {

    public static MemoryCaptureBgFlag instance;

    public MemoryCaptureBgFlag() {
        super(3);
    }

    /**
     * Later calls return the stored object; synchronization keeps two threads from both seeing
     * null and building two.
     */
    public static synchronized MemoryCaptureBgFlag getInstance() {
        if (instance == null) {
            instance = new MemoryCaptureBgFlag();
        }
        return instance;
    }

    @Override
    public String getRemoteKey() {
        return "sessions_memory_capture_frequency_bg_ms";
    }

    @Override
    public String getFullName() {
        return "com.google.firebase.perf.SessionsMemoryCaptureFrequencyBackgroundMs";
    }

    @Override
    public String getFprKey() {
        return "fpr_session_gauge_memory_capture_frequency_bg_ms";
    }
}
