/*
 * Names one RemoteFlag by a constant full name and fpr key and shares a lazily created instance.
 */
package perf.config;

import flags.RemoteFlag;

public final class TraceEventCountBgFlag extends RemoteFlag {

    public static TraceEventCountBgFlag instance;

    public TraceEventCountBgFlag() {
        super(3);
    }

    public static synchronized TraceEventCountBgFlag getInstance() {
        if (instance == null) {
            instance = new TraceEventCountBgFlag();
        }
        return instance;
    }

    /**
     * No getRemoteKey override exists here, so whatever RemoteFlag itself returns is used.
     */
    @Override
    public String getFullName() {
        return "com.google.firebase.perf.TraceEventCountBackground";
    }

    @Override
    public String getFprKey() {
        return "fpr_rl_trace_event_count_bg";
    }
}
