// Stand-in (smallest type that compiles) for a datatransport (SQLiteEventStore) internal reached only
// by dead kinds 0-4 of the merged-lambda class app.callbacks.DelegatingCallback: the cursor reader that joins payload chunks (kind 3).
package cursors;

import android.database.Cursor;
import eventstore.LocalEventStore;
import java.io.ByteArrayOutputStream;

public class CursorReaders {
    public static final LocalEventStore.StoreFunction<Cursor, Object> PAYLOAD_BYTES = cursor -> {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while (cursor.moveToNext()) {
            byte[] chunk = cursor.getBlob(0);
            out.write(chunk, 0, chunk.length);
        }
        return out.toByteArray();
    };
}
