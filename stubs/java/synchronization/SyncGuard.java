// Stand-in (smallest type that compiles) for a datatransport (SQLiteEventStore) internal reached only
// by dead kinds 0-4 of the merged-lambda class app.callbacks.DelegatingCallback: the guarded unit of work (kind 0 runs as one).
package synchronization;

public interface SyncGuard {
    interface GuardedWork<T> {
        T execute();
    }
}
