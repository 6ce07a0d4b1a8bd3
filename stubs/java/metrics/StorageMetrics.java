// Stand-in (smallest type that compiles) for a datatransport (SQLiteEventStore) internal reached only
// by dead kinds 0-4 of the merged-lambda class app.callbacks.DelegatingCallback: storage use and limit.
package metrics;

public class StorageMetrics {
    public final long currentBytes;
    public final long maxBytes;

    public StorageMetrics(long currentBytes, long maxBytes) {
        this.currentBytes = currentBytes;
        this.maxBytes = maxBytes;
    }
}
