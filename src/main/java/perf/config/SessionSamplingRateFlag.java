/*
 * Returns constant remote key, full name and fpr key strings for one RemoteFlag, with a shared
 * instance that getInstance creates while the field is still null.
 */
package perf.config;

import flags.RemoteFlag;

public final class SessionSamplingRateFlag extends RemoteFlag {

    public static SessionSamplingRateFlag instance;

    public SessionSamplingRateFlag() {
        super(3);
    }

    /**
     * Holding the class lock across the check and the assignment keeps concurrent first calls from
     * creating two.
     */
    public static synchronized SessionSamplingRateFlag getInstance() {
        if (instance == null) {
            instance = new SessionSamplingRateFlag();
        }
        return instance;
    }

    @Override
    public String getRemoteKey() {
        return "sessions_sampling_percentage";
    }

    @Override
    public String getFullName() {
        return "com.google.firebase.perf.SessionSamplingRate";
    }

    @Override
    public String getFprKey() {
        return "fpr_vc_session_sampling_rate";
    }
}
