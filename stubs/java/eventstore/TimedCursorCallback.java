// Stand-in (smallest type that compiles) for a datatransport (SQLiteEventStore) internal reached only
// by dead kinds 0-4 of the merged-lambda class app.callbacks.DelegatingCallback: the cursor callback that reads the metrics time window (kind 4).
package eventstore;

import android.database.Cursor;
import metrics.TimeWindow;

public class TimedCursorCallback implements LocalEventStore.StoreFunction<Cursor, Object> {
    private final long now;

    public TimedCursorCallback(long now, int kind) {
        this.now = now;
    }

    @Override
    public Object apply(Cursor input) {
        return new TimeWindow(input.moveToNext() ? input.getLong(0) : 0L, now);
    }
}
