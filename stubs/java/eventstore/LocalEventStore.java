// Stand-in (smallest type that compiles) for a datatransport (SQLiteEventStore) internal reached only
// by dead kinds 0-4 of the merged-lambda class app.callbacks.DelegatingCallback: the event store itself, the members kinds 1-4 read.
package eventstore;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.google.firebase.inject.Provider;
import encoding.PayloadEncoding;
import metrics.DroppedEvent;
import transport.DeliveryContext;

public class LocalEventStore {
    public static final PayloadEncoding DEFAULT_ENCODING = new PayloadEncoding("proto");
    public StoreConfig config = StoreConfig.DEFAULT;
    public Clock clock = System::currentTimeMillis;
    public Provider<String> packageNameProvider = () -> "";
    private final SQLiteDatabase db;

    public LocalEventStore(SQLiteDatabase db) {
        this.db = db;
    }

    public interface StoreFunction<T, U> {
        U apply(T input);
    }

    public interface Clock {
        long now();
    }

    public SQLiteDatabase database() {
        return db;
    }

    /**
     * Stores nothing; SQLiteEventStore records dropped counts in its database.
     */
    public void recordDroppedEvent(long count, DroppedEvent.Reason reason, String logSource) {
    }

    public Long findTransportContextId(SQLiteDatabase database, DeliveryContext context) {
        // Always null, as if no row matched; SQLiteEventStore queries its table for the id.
        return null;
    }

    public static Object withCursor(Cursor cursor, StoreFunction<Cursor, ?> function) {
        try {
            return function.apply(cursor);
        } finally {
            cursor.close();
        }
    }
}
