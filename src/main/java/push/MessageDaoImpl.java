/*
 * The constructor builds five statement holders once, and every call reuses them. Writes (insert,
 * update, deleteById, deleteBefore) each run in their own transaction, which commits only when
 * setTransactionSuccessful is reached before endTransaction. Reads share two helpers: count runs a
 * one-argument COUNT query, and select maps rows into MessageEntry objects. Both acquire a pooled
 * RoomSQLiteQuery and close the cursor and release the query in finally, even when mapping throws.
 * getAll returns every row, newest created_ts first; getById returns the first match or null.
 */
package push;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.galsavik.notificationcenter.db.MessageDatabase;

import java.util.ArrayList;

import messages.MessageEntry;

/**
 * MessageDao of the notification centre's MessageDatabase, written as Room writes a DAO, with the
 * statements the tree holds for the MessageEntry table.
 */
public final class MessageDaoImpl implements MessageDao {
    public final MessageDatabase __db;
    public final MultiEntityInsertAdapter __insertionAdapterOfMessageEntry;
    public final MultiEntityUpdateAdapter __updateAdapterOfMessageEntry;
    public final DeleteMessageQuery __preparedStmtOfDeleteById;
    public final DeleteOldMessagesQuery __preparedStmtOfDeleteBefore;

    public MessageDaoImpl(MessageDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfMessageEntry = new MultiEntityInsertAdapter(__db);
        this.__updateAdapterOfMessageEntry = new MultiEntityUpdateAdapter(__db);
        this.__preparedStmtOfDeleteById = new DeleteMessageQuery(__db);
        this.__preparedStmtOfDeleteBefore = new DeleteOldMessagesQuery(__db);
    }

    @Override
    public void insert(MessageEntry messageEntry) {
        // If the adapter throws, the success mark is skipped and endTransaction rolls the insert
        // back.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfMessageEntry.insert(messageEntry);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(MessageEntry messageEntry) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __updateAdapterOfMessageEntry.handle(messageEntry);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteById(String id) {
        __db.assertNotSuspendingTransaction();
        // The acquired shared statement must be released after use; the finally below releases it
        // even when the delete throws.
        SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
        // A null id is bound as SQL NULL instead of being passed to bindString.
        if (id == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, id);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteById.release(_stmt);
        }
    }

    @Override
    public void deleteBefore(long createdTs) {
        __db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBefore.acquire();
        // createdTs is a millisecond time like the values storeMessage writes to createdTs.
        _stmt.bindLong(1, createdTs);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteBefore.release(_stmt);
        }
    }

    @Override
    public long countSince(long createdTs) {
        // With rows at 100, 200 and 300 and createdTs 200, countSince gives 1 and countBefore
        // gives 2. The strict and non-strict comparisons split the rows, so the two counts add up
        // to all rows with a non-null created_ts.
        return count("SELECT COUNT(*) FROM MessageEntry WHERE created_ts > ?", createdTs);
    }

    @Override
    public long countBefore(long createdTs) {
        return count("SELECT COUNT(*) FROM MessageEntry WHERE created_ts <= ?", createdTs);
    }

    private long count(String sql, long createdTs) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 1);
        _statement.bindLong(1, createdTs);
        __db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // COUNT(*) always yields one row; the 0 fallback covers a cursor with no row.
            return _cursor.moveToFirst() ? _cursor.getLong(0) : 0;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public ArrayList getAll() {
        return select("SELECT * FROM MessageEntry ORDER BY created_ts DESC", null);
    }

    @Override
    public MessageEntry getById(String id) {
        ArrayList<MessageEntry> rows = select("SELECT * FROM MessageEntry WHERE id = ?", id);
        // Ids are expected to be unique; only the first matching row is returned, and null when
        // there is none.
        return rows.isEmpty() ? null : rows.get(0);
    }

    private ArrayList<MessageEntry> select(String sql, String id) {
        // The number of arguments follows id, so getAll's query, which has no placeholder, gets no
        // binding.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, id == null ? 0 : 1);
        if (id != null) {
            _statement.bindString(1, id);
        }
        __db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // The list is sized from the cursor's row count so it does not grow while filling.
            ArrayList<MessageEntry> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                MessageEntry _item = new MessageEntry();
                // getColumnIndexOrThrow throws if the table lacks a named column, so a schema
                // mismatch fails the whole read.
                _item.id = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "id"));
                _item.payload = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "payload"));
                _item.sourceId = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "sourceId"));
                _item.type = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "type"));
                // is_read is stored as an integer: 0 reads as false and any other value as true.
                _item.isRead = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "is_read")) != 0;
                _item.createdTs = _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "created_ts"));
                _item.updatedTs = _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "updated_ts"));
                _item.topicName = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "TopicName"));
                _item.srcType = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "SrcType"));
                // Stays an int: NotificationScheduler.storeMessage writes 1 for a shown message
                // and 0 for a pending one.
                _item.isNotificationBuild = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "is_notification_build"));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
