/*
 * Supplies, through RemoteFlag's overridable getters, the fixed remote key, full name and fpr key
 * of one flag, and shares one lazily created instance.
 */
package perf.config;

import flags.RemoteFlag;

public final class CpuCaptureFgFlag extends RemoteFlag {

    public static CpuCaptureFgFlag instance;

    public CpuCaptureFgFlag() {
        super(3);
    }

    /**
     * Synchronized, so threads racing on the first call still end up sharing one object.
     */
    public static synchronized CpuCaptureFgFlag getInstance() {
        if (instance == null) {
            instance = new CpuCaptureFgFlag();
        }
        return instance;
    }

    @Override
    public String getRemoteKey() {
        return "sessions_cpu_capture_frequency_fg_ms";
    }

    @Override
    public String getFullName() {
        return "com.google.firebase.perf.SessionsCpuCaptureFrequencyForegroundMs";
    }

    @Override
    public String getFprKey() {
        return "fpr_session_gauge_cpu_capture_frequency_fg_ms";
    }
}
