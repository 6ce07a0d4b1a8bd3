// Stand-in (smallest type that compiles) for a datatransport (SQLiteEventStore) internal reached only
// by dead kinds 0-4 of the merged-lambda class app.callbacks.DelegatingCallback: the global metrics.
package metrics;

public class GlobalMetrics {
    public final StorageMetrics storage;

    public GlobalMetrics(StorageMetrics storage) {
        this.storage = storage;
    }
}
