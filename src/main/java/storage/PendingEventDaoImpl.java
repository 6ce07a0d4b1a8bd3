/*
 * The constructor builds an insert adapter and a delete-by-rowId adapter once, and every call
 * reuses their prepared statements. insert and delete each run in their own transaction and refuse
 * the main thread. getEvents reads a page of rows with LIMIT and OFFSET, and getCount counts all
 * rows. The attributes map is stored as one text column, written through JsonConverter.serialize
 * and read back through JsonConverter.deserialize. That round trip decides which attribute values
 * come back as they went in.
 */
package storage;

import app.storage.JsonConverter;
import app.storage.PendingEventDao;
import app.storage.PendingEventEntry;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Maps PendingEventEntry to the TransactionalEventEntry table (the DAO the TransactionalEventDatabase_Impl
 * names), written as Room 2.6.1 writes the AppEventDaoImpl beside it.
 */
public final class PendingEventDaoImpl implements PendingEventDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<PendingEventEntry> __insertionAdapterOfPendingEventEntry;

  public final EntityDeletionOrUpdateAdapter<PendingEventEntry> __deletionAdapterOfPendingEventEntry;

  public PendingEventDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPendingEventEntry = new EntityInsertionAdapter<PendingEventEntry>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a conflict on a unique column fail the statement and throw, instead of
        // replacing the existing row.
        return "INSERT OR ABORT INTO `TransactionalEventEntry` (`rowId`,`eventId`,`eventName`,`attributes`) VALUES (?,?,?,?)";
      }
      @Override
      public void bind(SupportSQLiteStatement stmt, PendingEventEntry value) {
        // Each nullable field is bound as SQL NULL when it is null, because bindString and
        // bindLong cannot take a null value.
        if (value.rowId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.rowId);
        }
        if (value.eventId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.eventId);
        }
        if (value.eventName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.eventName);
        }
        final String _tmp;
        // A null from serialize leaves the attributes column NULL.
        _tmp = JsonConverter.serialize(value.attributes);
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
      }
    };
    this.__deletionAdapterOfPendingEventEntry = new EntityDeletionOrUpdateAdapter<PendingEventEntry>(__db) {
      @Override
      public String createQuery() {
        // Only rowId is matched; an entry whose rowId is null binds NULL, and "= NULL" matches no
        // row, so nothing is deleted.
        return "DELETE FROM `TransactionalEventEntry` WHERE `rowId` = ?";
      }
      @Override
      public void bind(SupportSQLiteStatement stmt, PendingEventEntry value) {
        if (value.rowId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.rowId);
        }
      }
    };
  }

  @Override
  public void insert(final PendingEventEntry pendingEventEntry) {
    __db.assertNotSuspendingTransaction();
    // Throws on the main thread unless the database allows main-thread queries; the reads below do
    // not make this check.
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPendingEventEntry.insert(pendingEventEntry);
      // Without this mark, for example when the adapter throws, endTransaction rolls back instead
      // of committing.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final PendingEventEntry pendingEventEntry) {
    __db.assertNotSuspendingTransaction();
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      __deletionAdapterOfPendingEventEntry.handle(pendingEventEntry);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<PendingEventEntry> getEvents(int limit, int offset) {
    // There is no ORDER BY, so pages follow SQLite's row order; limit 50 with offset 100 gives the
    // third page of 50 rows.
    final String _sql = "SELECT * FROM TransactionalEventEntry LIMIT ? OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    _argIndex = 2;
    _statement.bindLong(_argIndex, offset);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indices are looked up once before the loop; a missing column throws before any row
      // is read.
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
      final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
      final int _cursorIndexOfEventName = CursorUtil.getColumnIndexOrThrow(_cursor, "eventName");
      final int _cursorIndexOfAttributes = CursorUtil.getColumnIndexOrThrow(_cursor, "attributes");
      final List<PendingEventEntry> _result = new ArrayList<PendingEventEntry>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PendingEventEntry _item;
        _item = new PendingEventEntry();
        final Integer _tmpRowId;
        // Checked for NULL first, because getInt returns 0 for a NULL and that would look like a
        // real rowId.
        if (_cursor.isNull(_cursorIndexOfRowId)) {
          _tmpRowId = null;
        } else {
          _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
        }
        _item.rowId = _tmpRowId;
        final String _tmpEventId;
        if (_cursor.isNull(_cursorIndexOfEventId)) {
          _tmpEventId = null;
        } else {
          _tmpEventId = _cursor.getString(_cursorIndexOfEventId);
        }
        _item.eventId = _tmpEventId;
        final String _tmpEventName;
        if (_cursor.isNull(_cursorIndexOfEventName)) {
          _tmpEventName = null;
        } else {
          _tmpEventName = _cursor.getString(_cursorIndexOfEventName);
        }
        _item.eventName = _tmpEventName;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfAttributes)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfAttributes);
        }
        final Map<String, Object> _tmpAttributes;
        // A NULL column reaches deserialize as null.
        _tmpAttributes = JsonConverter.deserialize(_tmp);
        _item.attributes = _tmpAttributes;
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query also happen when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getCount() {
    final String _sql = "SELECT COUNT(*) FROM TransactionalEventEntry";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) always returns one row; 0 covers a cursor with no row.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
