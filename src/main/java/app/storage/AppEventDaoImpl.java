/*
 * Stores AppEventEntry objects in the AppEventEntry table and lets callers page through them,
 * delete them and count them. The attributes map passes through JsonConverter in both directions:
 * it becomes JSON text when bound for insert and is parsed back into a map in getEvents().
 * Deletion matches on rowId alone, so an entry passed to delete() needs the rowId it was stored
 * under, such as one returned by getEvents(). Each insert and each delete runs in its own
 * transaction.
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
 * Maps AppEventEntry to its table. Inserts and deletes run the adapter between beginTransaction() and endTransaction(), and endTransaction() sits
 * in finally.
 */
public final class AppEventDaoImpl implements AppEventDao {
  public final RoomDatabase __db;

  /**
   * Shared by every insert() call; binds rowId, eventId, eventName and the attributes JSON.
   */
  public final EntityInsertionAdapter<AppEventEntry> __insertionAdapterOfAppEventEntry;

  /**
   * Shared by every delete() call; binds only the entry's rowId.
   */
  public final EntityDeletionOrUpdateAdapter<AppEventEntry> __deletionAdapterOfAppEventEntry;

  public AppEventDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAppEventEntry = new EntityInsertionAdapter<AppEventEntry>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation, such as a duplicate key, throw instead of
        // overwriting the existing row.
        return "INSERT OR ABORT INTO `AppEventEntry` (`rowId`,`eventId`,`eventName`,`attributes`) VALUES (?,?,?,?)";
      }

      // Bind positions 1 to 4 follow the column order in createQuery(). The attributes map is bound as its
      // JSON text.
      @Override
      public void bind(SupportSQLiteStatement stmt, AppEventEntry value) {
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
        // serialize turns a null map into null, which is bound as SQL NULL below, and turns an
        // empty map into the text {}.
        _tmp = JsonConverter.serialize(value.attributes);
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
      }
    };
    this.__deletionAdapterOfAppEventEntry = new EntityDeletionOrUpdateAdapter<AppEventEntry>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `AppEventEntry` WHERE `rowId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppEventEntry value) {
        // A null rowId binds NULL, and rowId = NULL matches no row in SQL, so deleting an entry
        // without a rowId removes nothing.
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
   * A constraint failure under OR ABORT comes out as an exception after endTransaction() has
   * rolled the transaction back.
   */
  @Override
  public void insert(final AppEventEntry appEventEntryModel) {
    __db.assertNotSuspendingTransaction();
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAppEventEntry.insert(appEventEntryModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * An entry whose rowId matches no row is not an error: the transaction commits with nothing
   * removed.
   */
  @Override
  public void delete(final AppEventEntry appEventEntryModel) {
    __db.assertNotSuspendingTransaction();
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      __deletionAdapterOfAppEventEntry.handle(appEventEntryModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns at most limit rows after skipping offset rows, and with no ORDER BY the rows come in
   * whatever order SQLite produces. For example, limit 50 and offset 100 yield the 101st to 150th
   * rows, and an offset past the end yields an empty list.
   */
  @Override
  public List<AppEventEntry> getEvents(int limit, int offset) {
    final String _sql = "SELECT * FROM AppEventEntry LIMIT ? OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Index 1 fills the LIMIT placeholder and index 2 the OFFSET placeholder; swapping them would
    // swap the page size and the skip count.
    _statement.bindLong(_argIndex, limit);
    _argIndex = 2;
    _statement.bindLong(_argIndex, offset);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
      final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
      final int _cursorIndexOfEventName = CursorUtil.getColumnIndexOrThrow(_cursor, "eventName");
      final int _cursorIndexOfAttributes = CursorUtil.getColumnIndexOrThrow(_cursor, "attributes");
      // Presized from the cursor's row count.
      final List<AppEventEntry> _result = new ArrayList<AppEventEntry>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AppEventEntry _item;
        _item = new AppEventEntry();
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
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfAttributes)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfAttributes);
        }
        final Map<String, Object> _tmpAttributes;
        // A NULL attributes column gives a null map, because deserialize returns null for null
        // input.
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
    // COUNT(*) returns one row, so the zero fallback below only covers an empty cursor.
    final String _sql = "SELECT COUNT(*) FROM AppEventEntry";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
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
