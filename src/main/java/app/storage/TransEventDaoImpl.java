/*
 * Stores TransEventEntry objects in the TransEventEntry table, pages through them, deletes them
 * one at a time and counts them. An eventType column sits between eventName and attributes, so
 * attributes is bound at position 5 and must stay last in both the column list and the binding.
 * The attributes map is written as JSON text through JsonConverter and parsed back on read.
 * delete() matches on rowId alone, so the entry must carry the rowId it was stored under, for
 * example one returned by getEvents().
 */
package app.storage;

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
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Maps TransEventEntry to its table. Inserts and deletes run the adapter between beginTransaction() and endTransaction(), with endTransaction() in
 * finally.
 */
public final class TransEventDaoImpl implements TransEventDao {
  public final RoomDatabase __db;

  /**
   * Shared by each insert() call; its OR ABORT SQL makes a key conflict throw instead of replacing
   * the row.
   */
  public final EntityInsertionAdapter<TransEventEntry> __insertionAdapterOfTransEventEntry;

  /**
   * Shared by each delete() call; binds just the rowId.
   */
  public final EntityDeletionOrUpdateAdapter<TransEventEntry> __deletionAdapterOfTransEventEntry;

  public TransEventDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTransEventEntry = new EntityInsertionAdapter<TransEventEntry>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `TransEventEntry` (`rowId`,`eventId`,`eventName`,`eventType`,`attributes`) VALUES (?,?,?,?,?)";
      }

      // Bind positions 1 to 5 follow the column order in createQuery(). Attributes are bound last, as JSON
      // text.
      @Override
      public void bind(SupportSQLiteStatement stmt, TransEventEntry value) {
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
        if (value.eventType == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.eventType);
        }
        final String _tmp;
        // A null map comes out as null and is bound as NULL; otherwise the map's JSON text is
        // stored.
        _tmp = JsonConverter.serialize(value.attributes);
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
      }
    };
    this.__deletionAdapterOfTransEventEntry = new EntityDeletionOrUpdateAdapter<TransEventEntry>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `TransEventEntry` WHERE `rowId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TransEventEntry value) {
        // rowId = NULL is never true in SQL, so an entry with a null rowId deletes no row.
        if (value.rowId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.rowId);
        }
      }
    };
    // Allocated but never used.
    new AtomicBoolean(false);
    new AtomicBoolean(false);
    new AtomicBoolean(false);
  }

  /**
   * Runs the insert in its own transaction; a constraint failure throws, skips
   * setTransactionSuccessful() and is rolled back by endTransaction().
   */
  @Override
  public void insert(final TransEventEntry transEventEntry) {
    __db.assertNotSuspendingTransaction();
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTransEventEntry.insert(transEventEntry);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes the row whose rowId equals the entry's; a missing match is not an error, and the
   * transaction commits with nothing removed.
   */
  @Override
  public void delete(final TransEventEntry transEventEntry) {
    __db.assertNotSuspendingTransaction();
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      __deletionAdapterOfTransEventEntry.handle(transEventEntry);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Skips offset rows and returns up to limit rows, in SQLite's order since there is no ORDER BY.
   * With limit 10 and offset 30 the list holds the 31st to 40th rows, past the end it is empty,
   * and a negative limit lifts the cap.
   */
  @Override
  public List<TransEventEntry> getEvents(int limit, int offset) {
    final String _sql = "SELECT * FROM TransEventEntry LIMIT ? OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Position 1 is LIMIT and position 2 is OFFSET; swapping them would swap the page size and the
    // skip count.
    _statement.bindLong(_argIndex, limit);
    _argIndex = 2;
    _statement.bindLong(_argIndex, offset);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
      final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
      final int _cursorIndexOfEventName = CursorUtil.getColumnIndexOrThrow(_cursor, "eventName");
      // Every column lookup runs before the first row is read and throws if the result lacks that
      // column.
      final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "eventType");
      final int _cursorIndexOfAttributes = CursorUtil.getColumnIndexOrThrow(_cursor, "attributes");
      final List<TransEventEntry> _result = new ArrayList<TransEventEntry>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TransEventEntry _item;
        _item = new TransEventEntry();
        final Integer _tmpRowId;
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
        final String _tmpEventType;
        // A NULL eventType stays null rather than becoming an empty string.
        if (_cursor.isNull(_cursorIndexOfEventType)) {
          _tmpEventType = null;
        } else {
          _tmpEventType = _cursor.getString(_cursorIndexOfEventType);
        }
        _item.eventType = _tmpEventType;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfAttributes)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfAttributes);
        }
        final Map<String, Object> _tmpAttributes;
        // deserialize returns null for a NULL column, leaving attributes null on the entry.
        _tmpAttributes = JsonConverter.deserialize(_tmp);
        _item.attributes = _tmpAttributes;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getCount() {
    final String _sql = "SELECT COUNT(*) FROM TransEventEntry";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) yields a single row; the else branch only guards an empty cursor.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // Closes the cursor and releases the query whether the loop finished or threw.
      _cursor.close();
      _statement.release();
    }
  }
}
