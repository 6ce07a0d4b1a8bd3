package app.storage;

import android.database.Cursor;

import app.actions.m_2;
import app.actions.n_2;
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
 * Maps TransEventEntry to its table. Inserts and deletes run f() between i() and j(), with j() in
 * finally.
 */
public final class TransEventDaoImpl implements TransEventDao {
  public final r_2 __db;

  public final n_2<TransEventEntry> __insertionAdapterOfTransEventEntry;

  public final m_2<TransEventEntry> __deletionAdapterOfTransEventEntry;

  public TransEventDaoImpl(r_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfTransEventEntry = new n_2<TransEventEntry>(__db) {
      @Override
      public String c() {
        // With INSERT OR ABORT, a key conflict raises an error instead of overwriting the stored
        // row.
        return "INSERT OR ABORT INTO `TransEventEntry` (`rowId`,`eventId`,`eventName`,`eventType`,`attributes`) VALUES (?,?,?,?,?)";
      }

      // Bind positions 1 to 5 follow the column order in c(). Attributes are bound last, as JSON
      // text.
      @Override
      public void e(f_2 stmt, TransEventEntry value) {
        if (value.rowId == null) {
          stmt.h0(1);
        } else {
          stmt.I(1, value.rowId);
        }
        if (value.eventId == null) {
          stmt.h0(2);
        } else {
          stmt.q(2, value.eventId);
        }
        if (value.eventName == null) {
          stmt.h0(3);
        } else {
          stmt.q(3, value.eventName);
        }
        if (value.eventType == null) {
          stmt.h0(4);
        } else {
          stmt.q(4, value.eventType);
        }
        final String _tmp;
        // A null map yields null here, so column 5 stores NULL.
        _tmp = JsonConverter.serialize(value.attributes);
        if (_tmp == null) {
          stmt.h0(5);
        } else {
          stmt.q(5, _tmp);
        }
      }
    };
    this.__deletionAdapterOfTransEventEntry = new m_2<TransEventEntry>(__db) {
      @Override
      public String c() {
        return "DELETE FROM `TransEventEntry` WHERE `rowId` = ?";
      }

      // A null rowId binds NULL, and since rowId = NULL never matches, nothing is deleted.
      @Override
      public void e(f_2 stmt, TransEventEntry value) {
        if (value.rowId == null) {
          stmt.h0(1);
        } else {
          stmt.I(1, value.rowId);
        }
      }
    };
    // Allocated but never used.
    new AtomicBoolean(false);
    new AtomicBoolean(false);
    new AtomicBoolean(false);
  }

  @Override
  public void insert(final TransEventEntry transEventEntry) {
    __db.b();
    __db.a();
    __db.i();
    try {
      __insertionAdapterOfTransEventEntry.f(transEventEntry);
      __db.n();
    } finally {
      __db.j();
    }
  }

  @Override
  public void delete(final TransEventEntry transEventEntry) {
    __db.b();
    __db.a();
    __db.i();
    try {
      __deletionAdapterOfTransEventEntry.f(transEventEntry);
      __db.n();
    } finally {
      __db.j();
    }
  }

  @Override
  public List<TransEventEntry> getEvents(int limit, int offset) {
    // There is no ORDER BY, so rows across pages follow SQLite's order. For example, limit 20 and
    // offset 40 return the 41st to 60th rows.
    final String _sql = "SELECT * FROM TransEventEntry LIMIT ? OFFSET ?";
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
      final int _cursorIndexOfEventType = b_2.b(_cursor, "eventType");
      final int _cursorIndexOfAttributes = b_2.b(_cursor, "attributes");
      // The list is presized to the cursor's row count, and an empty result gives an empty list.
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
        // A NULL column yields a null map. Numbers in the map are read back as Double.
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
    final t_2 _statement = t_2.c(_sql, 0);
    __db.b();
    final Cursor _cursor = c_2.b(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) returns one row even for an empty table, so the 0 branch is reached only with no
      // rows.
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
