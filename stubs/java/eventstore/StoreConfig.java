// Stand-in (smallest type that compiles) for a datatransport (SQLiteEventStore) internal reached only
// by dead kinds 0-4 of the merged-lambda class app.callbacks.DelegatingCallback: the store's size limits.
package eventstore;

public abstract class StoreConfig {
    public static final StoreConfig DEFAULT = new StoreConfigValue(10485760L, 81920);

    public abstract long maxStorageSize();

    public abstract int maxBlobSizePerRow();
}
