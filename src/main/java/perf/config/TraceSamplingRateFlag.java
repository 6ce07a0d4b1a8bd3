/*
 * Supplies a constant full name and fpr key for one RemoteFlag; getRemoteKey is inherited
 * unchanged from RemoteFlag.
 */
package perf.config;

import flags.RemoteFlag;

public final class TraceSamplingRateFlag extends RemoteFlag {

    public static TraceSamplingRateFlag instance;

    public TraceSamplingRateFlag() {
        super(3);
    }

    @Override
    public String getFullName() {
        return "com.google.firebase.perf.TraceSamplingRate";
    }

    @Override
    public String getFprKey() {
        return "fpr_vc_trace_sampling_rate";
    }
}
