package flags;

/**
 * Stand-in for firebase-perf's ConfigurationFlag (firebase-perf is not served), which the
 * firebase-perf copies perf/config/*Flag (no caller) extend: a flag's three key names, each null
 * where the flag has none.
 */
public abstract class RemoteFlag {
    public final int kind;

    public RemoteFlag(int kind) {
        this.kind = kind;
    }

    /** The manifest metadata key. */
    public String getRemoteKey() {
        return null;
    }

    /** The device-cache key. */
    public String getFullName() {
        return null;
    }

    /** The remote-config key. */
    public String getFprKey() {
        return null;
    }
}
