package app.storage;

import android.database.Cursor;

import app.actions.m_2;
import app.actions.r_2;
import app.actions.t_2;
import k1.b_2;
import k1.c_2;
import m1.f_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Reads and deletes rows of the BehavioralEventEntry table on behalf of CustomEventEntry. No
 * insertion adapter exists here.
 */
public final class CustomEventDaoImpl implements CustomEventDao {
  public final r_2 __db;

  public final m_2<CustomEventEntry> __deletionAdapterOfCustomEventEntry;

  public CustomEventDaoImpl(r_2 __db) {
    this.__db = __db;
    // Allocated but never used.
    new AtomicBoolean(false);
    this.__deletionAdapterOfCustomEventEntry = new m_2<CustomEventEntry>(__db) {
      @Override
      public String c() {
        // Matches by rowId only, so every other field of the entry is ignored.
        return "DELETE FROM `BehavioralEventEntry` WHERE `rowId` = ?";
      }

      @Override
      public void e(f_2 stmt, CustomEventEntry value) {
        // A null rowId binds NULL, and rowId = NULL matches no row, so nothing is deleted.
        if (value.rowId == null) {
          stmt.h0(1);
        } else {
          stmt.I(1, value.rowId);
        }
      }
    };
    new AtomicBoolean(false);
    new AtomicBoolean(false);
    new AtomicBoolean(false);
  }

  /**
   * Runs the deletion adapter between i() and j(), so no row is written. n() runs only if f()
   * returns normally.
   */
  @Override
  public void insert(final CustomEventEntry customEventEntry) {
    __db.b();
    __db.a();
    __db.i();
    try {
      __deletionAdapterOfCustomEventEntry.f(customEventEntry);
      __db.n();
    } finally {
      __db.j();
    }
  }

  @Override
  public List<CustomEventEntry> getEvents(int limit, int offset) {
    // There is no ORDER BY, so page order is whatever SQLite returns. SQLite treats a negative
    // limit as having no upper bound.
    final String _sql = "SELECT * FROM BehavioralEventEntry LIMIT ? OFFSET ?";
    final t_2 _statement = t_2.c(_sql, 2);
    int _argIndex = 1;
    _statement.I(_argIndex, limit);
    _argIndex = 2;
    _statement.I(_argIndex, offset);
    __db.b();
    final Cursor _cursor = c_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRowId = b_2.b(_cursor, "rowId");
      final int _cursorIndexOfEventId = b_2.b(_cursor, "eventId");
      final int _cursorIndexOfEventName = b_2.b(_cursor, "eventName");
      final int _cursorIndexOfAttributes = b_2.b(_cursor, "attributes");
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
        if (_cursor.isNull(_cursorIndexOfAttributes)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfAttributes);
        }
        final Map<String, Object> _tmpAttributes;
        // A NULL attributes column leaves the map null. Numbers in the map come back as Double.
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
    final t_2 _statement = t_2.c(_sql, 0);
    __db.b();
    final Cursor _cursor = c_2.b(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) returns one row even when the table is empty.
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
