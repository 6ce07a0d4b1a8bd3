/*
 * Acts as several unrelated holders whose four Object fields take their meaning from the
 * constructor used: a Room DAO for analytics event records, a dependency graph with topological
 * ordering, a list pool, lookup maps, or a chain of captured error details. Each method casts the
 * fields to the type it expects, so calling it on an instance built for another role can fail that
 * cast. The DAO write methods each run inside a Room transaction on database. The read method
 * closes its cursor in a finally block.
 */
package solver;

import android.database.Cursor;
import android.util.SparseArray;

import com.galsavik.push.RoomDB.MessageDatabase;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.SharedSQLiteStatement;
import androidx.collection.ArrayMap;
import androidx.collection.LongSparseArray;
import androidx.collection.SimpleArrayMap;
import androidx.constraintlayout.solver.SolverVariable;
import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;

import events.AnalyticsEvent;
import push.DeleteMessageQuery;
import push.MultiEntityInsertAdapter;
import push.MultiEntityUpdateAdapter;
import push.RecordDao;

public class EventDaoImpl implements RecordDao {
    /**
     * In the DAO role, database is the Room database, insertAdapter and deleteAdapter are the
     * write adapters, and clearStatement is the delete statement; the other constructors store
     * different types in these slots.
     */
    public Object database;
    public Object insertAdapter;

    public Object deleteAdapter;
    public Object clearStatement;

    /**
     * Builds the insert adapter, the update adapter and the delete statement over one database, so
     * all DAO methods share it.
     */
    public EventDaoImpl(MessageDatabase database) {
        this.database = database;
        this.insertAdapter = new MultiEntityInsertAdapter(database);
        this.deleteAdapter = new MultiEntityUpdateAdapter(database);
        new AtomicBoolean(false);
        this.clearStatement = new DeleteMessageQuery(database);
    }

    /**
     * Stores the four arguments unchanged, in field order.
     */
    public EventDaoImpl(r2.a_2 first, r2.a_2 second, r2.b_2 third, r2.b_2 fourth) {
        this.database = first;
        this.insertAdapter = second;
        this.deleteAdapter = third;
        this.clearStatement = fourth;
    }

    // kind 1: graph storage, kind 2: lookup maps, otherwise: solver object pools
    public EventDaoImpl(int kind) {
        if(kind != 1) {
            if(kind != 2) {
                // Every kind other than 1 or 2, including 0 and negative values, takes this
                // branch.
                this.database = new BaseAction<>(256, 0);
                this.insertAdapter = new BaseAction<>(256, 0);
                this.deleteAdapter = new BaseAction<>(256, 0);
                this.clearStatement = new SolverVariable[32];
            } else {
                this.database = new ArrayMap<>();
                this.insertAdapter = new SparseArray<>();
                this.deleteAdapter = new LongSparseArray<>(10);
                this.clearStatement = new ArrayMap<>();
            }
        } else {
            // insertAdapter becomes the node-to-edge-list map that addVertex and topologicalVisit
            // read.
            this.database = new BaseAction<>(10, 1);
            this.insertAdapter = new SimpleArrayMap<>();
            this.deleteAdapter = new ArrayList<>();
            this.clearStatement = new HashSet<>();
        }

    }

    // Captures message, class name and trimmed stack trace, following the cause chain.
    public EventDaoImpl(Throwable error, x8.b_2 trimmer) {
        // The localized message can be null, so this slot may hold null.
        this.database = error.getLocalizedMessage();
        this.insertAdapter = error.getClass().getName();
        this.deleteAdapter = trimmer.a(error.getStackTrace());
        Throwable cause = error.getCause();
        // Each cause becomes a nested instance in clearStatement, so the instances mirror the
        // cause chain and end with null at the root cause.
        if(cause != null) {
            this.clearStatement = new EventDaoImpl(cause, trimmer);
        } else {
            this.clearStatement = null;
        }
    }

    @Override
    public AnalyticsEvent getRecord(String messageId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM AnayliticsEventTable WHERE messageId = ?", 1);
        if(messageId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, messageId);
        }

        ((RoomDatabase) this.database).assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query((RoomDatabase) this.database, query, false, null);
        AnalyticsEvent event;
        try {
            // All column indices are resolved before any row is read; a missing column throws
            // here, and the finally block still closes the cursor.
            int messageIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "messageId");
            int messageTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "messageType");
            int topicNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "topicName");
            int deviceIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "deviceID");
            int serialNoIndex = CursorUtil.getColumnIndexOrThrow(cursor, "serialNo");
            int modelNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "modelName");
            int sourceIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sourceId");
            int timestampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");
            int campaignIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "campaignId");
            int regIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "regId");
            int msgViewedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "msgViewed");
            int msgClickedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "msgClicked");
            int eventNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "eventName");
            int eventCategoryIndex = CursorUtil.getColumnIndexOrThrow(cursor, "eventCategory");
            int sourceTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sourceType");
            int ntTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "ntType");
            int notificationIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "notificationID");
            int reqTmsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "reqTms");
            int reqDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "reqDate");
            int anaTopicNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "anaTopicName");
            // Only the first matching row is read; an empty result yields null.
            if(cursor.moveToFirst()) {
                String id = cursor.isNull(messageIdIndex) ? null : cursor.getString(messageIdIndex);
                String messageType = cursor.isNull(messageTypeIndex) ? null : cursor.getString(messageTypeIndex);
                String topicName = cursor.isNull(topicNameIndex) ? null : cursor.getString(topicNameIndex);
                String deviceId = cursor.isNull(deviceIdIndex) ? null : cursor.getString(deviceIdIndex);
                String sourceId = cursor.isNull(sourceIdIndex) ? null : cursor.getString(sourceIdIndex);
                // The timestamp, the two flags and the two int columns are read without isNull
                // checks, unlike the text columns.
                long timestamp = cursor.getLong(timestampIndex);
                String campaignId = cursor.isNull(campaignIdIndex) ? null : cursor.getString(campaignIdIndex);
                String regId = cursor.isNull(regIdIndex) ? null : cursor.getString(regIdIndex);
                // Flags are stored as integers, and any nonzero value reads as true.
                boolean msgViewed = cursor.getInt(msgViewedIndex) != 0;
                boolean msgClicked = cursor.getInt(msgClickedIndex) != 0;
                String eventName = cursor.isNull(eventNameIndex) ? null : cursor.getString(eventNameIndex);
                String eventCategory = cursor.isNull(eventCategoryIndex) ? null : cursor.getString(eventCategoryIndex);
                String sourceType = cursor.isNull(sourceTypeIndex) ? null : cursor.getString(sourceTypeIndex);
                int ntType = cursor.getInt(ntTypeIndex);
                int notificationId = cursor.getInt(notificationIdIndex);
                String anaTopicName = cursor.isNull(anaTopicNameIndex) ? null : cursor.getString(anaTopicNameIndex);
                // The argument order differs from the column order: anaTopicName is passed fourth,
                // right after topicName.
                event = new AnalyticsEvent(id, messageType, topicName, anaTopicName, deviceId, sourceId, timestamp, campaignId, regId, msgViewed, msgClicked, eventName, eventCategory, sourceType, ntType, notificationId);
                // These four columns are not constructor arguments, so they are set as fields
                // after construction.
                event.serialNo = cursor.isNull(serialNoIndex) ? null : cursor.getString(serialNoIndex);
                event.modelName = cursor.isNull(modelNameIndex) ? null : cursor.getString(modelNameIndex);
                event.reqTms = cursor.isNull(reqTmsIndex) ? null : cursor.getString(reqTmsIndex);
                event.reqDate = cursor.isNull(reqDateIndex) ? null : cursor.getString(reqDateIndex);
            } else {
                event = null;
            }
        } finally {
            // Runs on success and on any exception, closing the cursor and returning the query
            // object to Room's pool.
            cursor.close();
            query.release();
        }

        return event;
    }

    /**
     * On failure, endTransaction() and then release(statement) run before the rethrow. On success, endTransaction() runs first.
     * The shared flag is then cleared only when the statement used is the shared one.
     */
    @Override
    public void deleteRecord(String messageId) {
        ((RoomDatabase) this.database).assertNotSuspendingTransaction();
        // The statement's single parameter must be bound before it runs; a null id is bound as
        // NULL.
        SupportSQLiteStatement statement = ((DeleteMessageQuery) this.clearStatement).acquire();
        if(messageId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, messageId);
        }

        RoomDatabase db = (RoomDatabase) this.database;
        // Room rejects this call on the main thread unless main-thread queries were allowed when
        // the database was built.
        db.assertNotMainThread();
        db.beginTransaction();

        try {
            // The count of deleted rows is ignored.
            statement.executeUpdateDelete();
            ((RoomDatabase) this.database).setTransactionSuccessful();
        } catch (Throwable e) {
            ((RoomDatabase) this.database).endTransaction();
            ((DeleteMessageQuery) this.clearStatement).release(statement);
            throw e;
        }

        ((RoomDatabase) this.database).endTransaction();
        SharedSQLiteStatement shared = (DeleteMessageQuery) this.clearStatement;
        shared.release(statement);

    }

    /**
     * endTransaction() sits in finally, so it runs whether the adapter throws or not. setTransactionSuccessful() is reached only after it
     * succeeds.
     */
    @Override
    public void insertRecord(AnalyticsEvent event) {
        ((RoomDatabase) this.database).assertNotSuspendingTransaction();
        RoomDatabase db = (RoomDatabase) this.database;
        db.assertNotMainThread();
        // Each beginTransaction here is paired with endTransaction; if setTransactionSuccessful is
        // not reached, the insert is rolled back.
        db.beginTransaction();

        try {
            ((MultiEntityInsertAdapter) this.insertAdapter).insert(event);
            ((RoomDatabase) this.database).setTransactionSuccessful();
        } finally {
            ((RoomDatabase) this.database).endTransaction();
        }

    }

    @Override
    public void updateRecord(AnalyticsEvent event) {
        ((RoomDatabase) this.database).assertNotSuspendingTransaction();
        RoomDatabase db = (RoomDatabase) this.database;
        db.assertNotMainThread();
        db.beginTransaction();

        try {
            ((MultiEntityUpdateAdapter) this.deleteAdapter).handle(event);
            ((RoomDatabase) this.database).setTransactionSuccessful();
        } finally {
            ((RoomDatabase) this.database).endTransaction();
        }

    }

    /**
     * Adds the node with no edge list only if it is absent, so re-adding a node keeps its existing
     * list.
     */
    public void addVertex(Object node) {
        if(((SimpleArrayMap) this.insertAdapter).indexOfKey(node) < 0) {
            ((SimpleArrayMap) this.insertAdapter).put(node, (Object)null);
        }

    }

    /**
     * A depth-first post-order visit: a node is appended only after everything in its edge list,
     * so for A to [B] and B to [C], result becomes C, B, A. visiting holds the nodes on the
     * current path, and reaching one of them again means a cycle. Nodes already in result are
     * skipped, and a node with no list counts as a leaf. The contains check on result is a linear
     * scan.
     */
    public void topologicalVisit(Object node, ArrayList result, HashSet visiting) {
        if(!result.contains(node)) {
            if(!visiting.contains(node)) {
                visiting.add(node);
                ArrayList edges = (ArrayList) ((SimpleArrayMap) this.insertAdapter).getOrDefault(node, (Object)null);
                if(edges != null) {
                    int i = 0;

                    for(int size = edges.size(); i < size; ++i) {
                        this.topologicalVisit(edges.get(i), result, visiting);
                    }
                }

                visiting.remove(node);
                result.add(node);
            } else {
                throw new RuntimeException("This graph contains cyclic dependencies");
            }
        }
    }

    /**
     * Falls back to a new list when acquire() returns null, so callers never receive null.
     */
    public ArrayList getItems() {
        ArrayList pooled = (ArrayList)((Pools.SimplePool) this.database).acquire();
        ArrayList list = pooled;
        if(pooled == null) {
            list = new ArrayList();
        }

        return list;
    }

    /**
     * The list is emptied before it goes back, so a later getItems never sees stale items.
     * Releasing a list already in the pool throws IllegalStateException, and a full pool does not
     * keep it.
     */
    public void setItems(ArrayList list) {
        list.clear();
        ((Pools.SimplePool) this.database).release(list);
    }
}
