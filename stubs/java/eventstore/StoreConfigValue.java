// Stand-in (smallest type that compiles) for a datatransport (SQLiteEventStore) internal reached only
// by dead kinds 0-4 of the merged-lambda class app.callbacks.DelegatingCallback: the store's size limits as values.
package eventstore;

public class StoreConfigValue extends StoreConfig {
    public final long maxStorageSize;
    public final int maxBlobSizePerRow;

    public StoreConfigValue(long maxStorageSize, int maxBlobSizePerRow) {
        this.maxStorageSize = maxStorageSize;
        this.maxBlobSizePerRow = maxBlobSizePerRow;
    }

    @Override
    public long maxStorageSize() {
        return maxStorageSize;
    }

    @Override
    public int maxBlobSizePerRow() {
        return maxBlobSizePerRow;
    }
}
