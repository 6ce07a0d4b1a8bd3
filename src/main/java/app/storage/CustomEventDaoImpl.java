/*
 * Each write runs in its own transaction, which commits only if the adapter returns normally.
 * Inserts bind the entry's fields, with the attributes map turned into JSON text by JsonConverter,
 * and getEvents() parses that text back into a map. delete() matches on rowId alone, so the entry
 * needs the rowId it was stored under, such as one from getEvents(). getCount() reports the total
 * number of rows.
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
 * Writes, reads and deletes rows of the BehavioralEventEntry table on behalf of CustomEventEntry.
 */
public final class CustomEventDaoImpl implements CustomEventDao {
  public final RoomDatabase __db;

  /**
   * Reused across insert() calls; OR ABORT in its SQL makes a duplicate key throw rather than
   * overwrite the row.
   */
  public final EntityInsertionAdapter<CustomEventEntry> __insertionAdapterOfCustomEventEntry;

  /**
   * Reused across delete() calls; removes the row whose rowId equals the entry's.
   */
  public final EntityDeletionOrUpdateAdapter<CustomEventEntry> __deletionAdapterOfCustomEventEntry;

  public CustomEventDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCustomEventEntry = new EntityInsertionAdapter<CustomEventEntry>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `BehavioralEventEntry` (`rowId`,`eventId`,`eventName`,`attributes`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CustomEventEntry value) {
        // Positions 1 to 4 match the column list in the INSERT text, and null fields become SQL
        // NULL.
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
        // A null map serializes to null and is bound as NULL; otherwise the map's JSON text is
        // stored.
        final String _tmp = JsonConverter.serialize(value.attributes);
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
      }
    };
    this.__deletionAdapterOfCustomEventEntry = new EntityDeletionOrUpdateAdapter<CustomEventEntry>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `BehavioralEventEntry` WHERE `rowId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CustomEventEntry value) {
        // With a null rowId this binds NULL, which the = comparison never matches, so nothing is
        // deleted.
        if (value.rowId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.rowId);
        }
      }
    };
    new AtomicBoolean(false);
    new AtomicBoolean(false);
    new AtomicBoolean(false);
  }

  @Override
  public void insert(final CustomEventEntry customEventEntry) {
    __db.assertNotSuspendingTransaction();
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCustomEventEntry.insert(customEventEntry);
      // Skipped when insert() throws, which makes endTransaction() roll back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final CustomEventEntry customEventEntry) {
    __db.assertNotSuspendingTransaction();
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      __deletionAdapterOfCustomEventEntry.handle(customEventEntry);
      // Reached even when no row had that rowId; the delete then commits with zero rows affected.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Pages through the table by skipping offset rows and then returning up to limit rows, in
   * SQLite's order since no ORDER BY is given. For instance, limit 20 and offset 40 return the
   * 41st to 60th rows, and a negative limit returns every row after the offset.
   */
  @Override
  public List<CustomEventEntry> getEvents(int limit, int offset) {
    final String _sql = "SELECT * FROM BehavioralEventEntry LIMIT ? OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    _argIndex = 2;
    _statement.bindLong(_argIndex, offset);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Lookups throw if a named column is absent from the result, before any row is read.
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
      final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
      final int _cursorIndexOfEventName = CursorUtil.getColumnIndexOrThrow(_cursor, "eventName");
      final int _cursorIndexOfAttributes = CursorUtil.getColumnIndexOrThrow(_cursor, "attributes");
      final List<CustomEventEntry> _result = new ArrayList<CustomEventEntry>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CustomEventEntry _item;
        _item = new CustomEventEntry();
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
        // Holds the raw JSON text, or null when the column is NULL; deserialize maps null to a
        // null attributes field.
        if (_cursor.isNull(_cursorIndexOfAttributes)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfAttributes);
        }
        final Map<String, Object> _tmpAttributes;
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
    final String _sql = "SELECT COUNT(*) FROM BehavioralEventEntry";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        // Column 0 holds the COUNT(*) value; the zero branch only covers a cursor with no rows.
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // The cursor and the pooled query are released even when the read throws.
      _cursor.close();
      _statement.release();
    }
  }
}
