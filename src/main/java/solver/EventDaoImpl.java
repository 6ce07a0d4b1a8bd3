package solver;

import android.database.Cursor;
import android.util.SparseArray;

import com.galsavik.push.RoomDB.MessageDatabase;

import app.actions.r_2;
import app.actions.t_2;
import app.actions.u_2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;

import model.AnalyticsEvent;
import push.DeleteMessageQuery;
import push.MultiEntityInsertAdapter;
import push.MultiEntityUpdateAdapter;
import push.RecordDao;

/**
 * The four Object fields take unrelated roles depending on the constructor. Methods cast them to
 * the types one constructor stored, so each method only works on instances built by its matching
 * constructor. Otherwise the casts throw ClassCastException.
 */
public class EventDaoImpl implements RecordDao {
    public Object database;
    public Object insertAdapter;

    public Object deleteAdapter;
    public Object clearStatement;

    public EventDaoImpl(MessageDatabase database) {
        this.database = database;
        this.insertAdapter = new MultiEntityInsertAdapter(database);
        this.deleteAdapter = new MultiEntityUpdateAdapter(database);
        new AtomicBoolean(false);
        this.clearStatement = new DeleteMessageQuery(database);
    }

    /**
     * The arguments are stored unchanged, so the field names do not describe their contents here.
     */
    public EventDaoImpl(r2.a_2 first, r2.a_2 second, r2.b_2 third, r2.b_2 fourth) {
        this.database = first;
        this.insertAdapter = second;
        this.deleteAdapter = third;
        this.clearStatement = fourth;
    }

    // kind 1: graph storage, kind 2: lookup maps, otherwise: solver object pools
    public EventDaoImpl(int kind) {
        // Any kind other than 1 or 2, including 0 or negatives, gets the pool layout.
        if(kind != 1) {
            if(kind != 2) {
                this.database = new BaseAction<>(256, 0);
                this.insertAdapter = new BaseAction<>(256, 0);
                this.deleteAdapter = new BaseAction<>(256, 0);
                this.clearStatement = new SolverVariable[32];
            } else {
                this.database = new p.a_2<>();
                this.insertAdapter = new SparseArray<>();
                this.deleteAdapter = new p.e_2<>(10);
                this.clearStatement = new p.a_2<>();
            }
        } else {
            this.database = new BaseAction<>(10, 1);
            this.insertAdapter = new p.h_2<>();
            this.deleteAdapter = new ArrayList<>();
            this.clearStatement = new HashSet<>();
        }

    }

    // Captures message, class name and trimmed stack trace, following the cause chain.
    public EventDaoImpl(Throwable error, x8.b_2 trimmer) {
        this.database = error.getLocalizedMessage();
        this.insertAdapter = error.getClass().getName();
        this.deleteAdapter = trimmer.a(error.getStackTrace());
        // Recursion depth equals the length of the cause chain. The last link holds a null
        // clearStatement.
        Throwable cause = error.getCause();
        if(cause != null) {
            this.clearStatement = new EventDaoImpl(cause, trimmer);
        } else {
            this.clearStatement = null;
        }
    }

    @Override
    public AnalyticsEvent getRecord(String messageId) {
        t_2 query = t_2.c("SELECT * FROM AnayliticsEventTable WHERE messageId = ?", 1);
        // Null and non-null ids are bound through different calls on the query.
        if(messageId == null) {
            query.h0(1);
        } else {
            query.q(1, messageId);
        }

        ((r_2) this.database).b();
        Cursor cursor = k1.c_2.b((r_2) this.database, query, false, null);
        AnalyticsEvent event;
        // The finally block closes the cursor and releases the query even when reading a column
        // throws.
        try {
            int messageIdIndex = k1.b_2.b(cursor, "messageId");
            int messageTypeIndex = k1.b_2.b(cursor, "messageType");
            int topicNameIndex = k1.b_2.b(cursor, "topicName");
            int deviceIdIndex = k1.b_2.b(cursor, "deviceID");
            int serialNoIndex = k1.b_2.b(cursor, "serialNo");
            int modelNameIndex = k1.b_2.b(cursor, "modelName");
            int sourceIdIndex = k1.b_2.b(cursor, "sourceId");
            int timestampIndex = k1.b_2.b(cursor, "timestamp");
            int campaignIdIndex = k1.b_2.b(cursor, "campaignId");
            int regIdIndex = k1.b_2.b(cursor, "regId");
            int msgViewedIndex = k1.b_2.b(cursor, "msgViewed");
            int msgClickedIndex = k1.b_2.b(cursor, "msgClicked");
            int eventNameIndex = k1.b_2.b(cursor, "eventName");
            int eventCategoryIndex = k1.b_2.b(cursor, "eventCategory");
            int sourceTypeIndex = k1.b_2.b(cursor, "sourceType");
            int ntTypeIndex = k1.b_2.b(cursor, "ntType");
            int notificationIdIndex = k1.b_2.b(cursor, "notificationID");
            int reqTmsIndex = k1.b_2.b(cursor, "reqTms");
            int reqDateIndex = k1.b_2.b(cursor, "reqDate");
            int anaTopicNameIndex = k1.b_2.b(cursor, "anaTopicName");
            // Only the first matching row is read, and no row yields null.
            if(cursor.moveToFirst()) {
                String id = cursor.isNull(messageIdIndex) ? null : cursor.getString(messageIdIndex);
                String messageType = cursor.isNull(messageTypeIndex) ? null : cursor.getString(messageTypeIndex);
                String topicName = cursor.isNull(topicNameIndex) ? null : cursor.getString(topicNameIndex);
                String deviceId = cursor.isNull(deviceIdIndex) ? null : cursor.getString(deviceIdIndex);
                String sourceId = cursor.isNull(sourceIdIndex) ? null : cursor.getString(sourceIdIndex);
                // Primitive columns are read without an isNull check.
                long timestamp = cursor.getLong(timestampIndex);
                String campaignId = cursor.isNull(campaignIdIndex) ? null : cursor.getString(campaignIdIndex);
                String regId = cursor.isNull(regIdIndex) ? null : cursor.getString(regIdIndex);
                // Any nonzero integer reads as true.
                boolean msgViewed = cursor.getInt(msgViewedIndex) != 0;
                boolean msgClicked = cursor.getInt(msgClickedIndex) != 0;
                String eventName = cursor.isNull(eventNameIndex) ? null : cursor.getString(eventNameIndex);
                String eventCategory = cursor.isNull(eventCategoryIndex) ? null : cursor.getString(eventCategoryIndex);
                String sourceType = cursor.isNull(sourceTypeIndex) ? null : cursor.getString(sourceTypeIndex);
                int ntType = cursor.getInt(ntTypeIndex);
                int notificationId = cursor.getInt(notificationIdIndex);
                String anaTopicName = cursor.isNull(anaTopicNameIndex) ? null : cursor.getString(anaTopicNameIndex);
                event = new AnalyticsEvent(id, messageType, topicName, anaTopicName, deviceId, sourceId, timestamp, campaignId, regId, msgViewed, msgClicked, eventName, eventCategory, sourceType, ntType, notificationId);
                // These four fields are not constructor parameters, so they are set afterwards.
                event.serialNo = cursor.isNull(serialNoIndex) ? null : cursor.getString(serialNoIndex);
                event.modelName = cursor.isNull(modelNameIndex) ? null : cursor.getString(modelNameIndex);
                event.reqTms = cursor.isNull(reqTmsIndex) ? null : cursor.getString(reqTmsIndex);
                event.reqDate = cursor.isNull(reqDateIndex) ? null : cursor.getString(reqDateIndex);
            } else {
                event = null;
            }
        } finally {
            cursor.close();
            query.release();
        }

        return event;
    }

    /**
     * On failure, j() and then d(statement) run before the rethrow. On success, j() runs first.
     * The shared flag is then cleared only when the statement used is the shared one.
     */
    @Override
    public void deleteRecord(String messageId) {
        ((r_2) this.database).b();
        m1.f_2 statement = ((DeleteMessageQuery) this.clearStatement).a();
        if(messageId == null) {
            statement.h0(1);
        } else {
            statement.q(1, messageId);
        }

        r_2 db = (r_2) this.database;
        db.a();
        db.i();

        try {
            statement.v();
            ((r_2) this.database).n();
        } catch (Throwable e) {
            ((r_2) this.database).j();
            ((DeleteMessageQuery) this.clearStatement).d(statement);
            throw e;
        }

        ((r_2) this.database).j();
        u_2 shared = (DeleteMessageQuery) this.clearStatement;
        if(statement == shared.c) {
            shared.a.set(false);
        }

    }

    /**
     * j() sits in finally, so it runs whether f throws or not. n() is reached only after f
     * succeeds.
     */
    @Override
    public void insertRecord(AnalyticsEvent event) {
        ((r_2) this.database).b();
        r_2 db = (r_2) this.database;
        db.a();
        db.i();

        try {
            ((MultiEntityInsertAdapter) this.insertAdapter).f(event);
            ((r_2) this.database).n();
        } finally {
            ((r_2) this.database).j();
        }

    }

    /**
     * Same ordering as insertRecord, with the update adapter.
     */
    @Override
    public void updateRecord(AnalyticsEvent event) {
        ((r_2) this.database).b();
        r_2 db = (r_2) this.database;
        db.a();
        db.i();

        try {
            ((MultiEntityUpdateAdapter) this.deleteAdapter).f(event);
            ((r_2) this.database).n();
        } finally {
            ((r_2) this.database).j();
        }

    }

    /**
     * A new vertex gets a null edge list, which topologicalVisit treats as having no edges.
     */
    public void addVertex(Object node) {
        if(((p.h_2) this.insertAdapter).e(node) < 0) {
            ((p.h_2) this.insertAdapter).put(node, (Object)null);
        }

    }

    /**
     * Depth-first post-order: a node is appended only after everything its edges reach, so
     * dependencies come first in result. Meeting a node that is still in visiting means a cycle
     * and throws. Recursion depth follows the longest path.
     */
    public void topologicalVisit(Object node, ArrayList result, HashSet visiting) {
        if(!result.contains(node)) {
            if(!visiting.contains(node)) {
                visiting.add(node);
                ArrayList edges = (ArrayList) ((p.h_2) this.insertAdapter).getOrDefault(node, (Object)null);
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
     * Falls back to a new list when b() returns null, so callers never receive null.
     */
    public ArrayList getItems() {
        ArrayList pooled = (ArrayList)((j0.d_2) this.database).b();
        ArrayList list = pooled;
        if(pooled == null) {
            list = new ArrayList();
        }

        return list;
    }

    /**
     * The list is emptied before a(list), so it is always handed on empty.
     */
    public void setItems(ArrayList list) {
        list.clear();
        ((j0.d_2) this.database).a(list);
    }
}
