// Stand-in (smallest type that compiles) for a datatransport (SQLiteEventStore) internal reached only
// by dead kinds 0-4 of the merged-lambda class app.callbacks.DelegatingCallback: a cursor callback of the store (kind 2).
package eventstore;

import android.database.Cursor;

public class StoreCursorCallback implements LocalEventStore.StoreFunction<Cursor, Object> {
    public StoreCursorCallback(LocalEventStore store, int kind) {
    }

    @Override
    public Object apply(Cursor input) {
        return null;
    }
}
