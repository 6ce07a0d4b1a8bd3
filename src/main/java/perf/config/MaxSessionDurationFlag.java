/*
 * One remote flag whose getters return fixed strings for its remote key, full name and fpr key;
 * getInstance creates the shared object on first use.
 */
package perf.config;

import flags.RemoteFlag;

public final class MaxSessionDurationFlag extends RemoteFlag {

    public static MaxSessionDurationFlag instance;

    public MaxSessionDurationFlag() {
        super(3);
    }

    /**
     * The lock makes the null check and the creation atomic, so concurrent first callers get the
     * same object.
     */
    public static synchronized MaxSessionDurationFlag getInstance() {
        if (instance == null) {
            instance = new MaxSessionDurationFlag();
        }
        return instance;
    }

    @Override
    public String getRemoteKey() {
        return "sessions_max_length_minutes";
    }

    @Override
    public String getFullName() {
        return "com.google.firebase.perf.SessionsMaxDurationMinutes";
    }

    @Override
    public String getFprKey() {
        return "fpr_session_max_duration_min";
    }
}
