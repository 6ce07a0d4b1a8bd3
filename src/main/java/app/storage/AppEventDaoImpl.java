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
 * Maps AppEventEntry to its table. Inserts and deletes run f() between i() and j(), and j() sits
 * in finally.
 */
public final class AppEventDaoImpl implements AppEventDao {
  public final r_2 __db;

  public final n_2<AppEventEntry> __insertionAdapterOfAppEventEntry;

  public final m_2<AppEventEntry> __deletionAdapterOfAppEventEntry;

  public AppEventDaoImpl(r_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfAppEventEntry = new n_2<AppEventEntry>(__db) {
      @Override
      public String c() {
        // With INSERT OR ABORT, a key conflict fails the statement with an error instead of
        // replacing the stored row.
        return "INSERT OR ABORT INTO `AppEventEntry` (`rowId`,`eventId`,`eventName`,`attributes`) VALUES (?,?,?,?)";
      }

      // Bind positions 1 to 4 follow the column order in c(). The attributes map is bound as its
      // JSON text.
      @Override
      public void e(f_2 stmt, AppEventEntry value) {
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
        final String _tmp;
        // A null map serializes to null, so the column gets NULL rather than the text null.
        _tmp = JsonConverter.serialize(value.attributes);
        if (_tmp == null) {
          stmt.h0(4);
        } else {
          stmt.q(4, _tmp);
        }
      }
    };
    this.__deletionAdapterOfAppEventEntry = new m_2<AppEventEntry>(__db) {
      @Override
      public String c() {
        return "DELETE FROM `AppEventEntry` WHERE `rowId` = ?";
      }

      // A null rowId binds NULL. Because rowId = NULL is never true in SQL, that delete removes
      // nothing.
      @Override
      public void e(f_2 stmt, AppEventEntry value) {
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
  public void insert(final AppEventEntry appEventEntryModel) {
    __db.b();
    __db.a();
    __db.i();
    try {
      __insertionAdapterOfAppEventEntry.f(appEventEntryModel);
      __db.n();
    } finally {
      __db.j();
    }
  }

  @Override
  public void delete(final AppEventEntry appEventEntryModel) {
    __db.b();
    __db.a();
    __db.i();
    try {
      __deletionAdapterOfAppEventEntry.f(appEventEntryModel);
      __db.n();
    } finally {
      __db.j();
    }
  }

  @Override
  public List<AppEventEntry> getEvents(int limit, int offset) {
    // There is no ORDER BY, so page order is whatever SQLite returns. For example, limit 50 and
    // offset 100 yield the 101st to 150th rows.
    final String _sql = "SELECT * FROM AppEventEntry LIMIT ? OFFSET ?";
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
      // The list is presized to the cursor's row count.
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
        // A NULL column gives a null map. Gson reads numbers inside the map back as Double.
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
    final String _sql = "SELECT COUNT(*) FROM AppEventEntry";
    final t_2 _statement = t_2.c(_sql, 0);
    __db.b();
    final Cursor _cursor = c_2.b(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) always yields one row, even for an empty table. The 0 branch covers only a cursor
      // with no rows.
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
