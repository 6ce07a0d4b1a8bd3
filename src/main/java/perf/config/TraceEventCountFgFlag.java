/*
 * Supplies a constant full name and fpr key for one RemoteFlag and hands out one lazily made
 * instance.
 */
package perf.config;

import flags.RemoteFlag;

public final class TraceEventCountFgFlag extends RemoteFlag {

    public static TraceEventCountFgFlag instance;

    public TraceEventCountFgFlag() {
        super(3);
    }

    public static synchronized TraceEventCountFgFlag getInstance() {
        if (instance == null) {
            instance = new TraceEventCountFgFlag();
        }
        return instance;
    }

    /**
     * getRemoteKey is left to RemoteFlag's own version.
     */
    @Override
    public String getFullName() {
        return "com.google.firebase.perf.TraceEventCountForeground";
    }

    @Override
    public String getFprKey() {
        return "fpr_rl_trace_event_count_fg";
    }
}
