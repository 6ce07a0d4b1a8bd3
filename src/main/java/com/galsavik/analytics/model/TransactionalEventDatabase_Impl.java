package com.galsavik.analytics.model;

import android.content.Context;

import androidx.room.InvalidationTracker;

import app.actions.j_2;
import app.actions.s_2;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import k1.e_2;

import app.storage.PendingEventDao;
import storage.PendingEventDaoImpl;

/**
 * Schema version 1 with the single table TransactionalEventEntry; the DAO is built lazily and then
 * shared.
 */
public final class TransactionalEventDatabase_Impl extends TransactionalEventDatabase {
  public volatile PendingEventDao eventDao;

  @Override
  public m1.c_2 d(j_2 config) {
    // Schema version 1. The hash written to room_master_table below must equal the first hash
    // passed here. Editing the DDL without changing both leaves the stored and expected hashes out
    // of step.
    final s_2 _openHelper = new s_2(config, new s_2.a_2(1) {
      @Override
      public void a(m1.a_2 _db) {
        // rowId is AUTOINCREMENT, so ids of deleted rows are not reused. The other three columns
        // accept NULL.
        _db.p("CREATE TABLE IF NOT EXISTS `TransactionalEventEntry` (`rowId` INTEGER PRIMARY KEY AUTOINCREMENT, `eventId` TEXT, `eventName` TEXT, `attributes` TEXT)");
        _db.p("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,"
            + "identity_hash TEXT)");
        _db.p("INSERT OR REPLACE INTO room_master_table (id,identity_hash)"
            + " VALUES(42, 'e22851ce49532160feb1cb01fccf31d0')");
      }

      @Override
      public void b(m1.a_2 _db) {
        // Drops every stored event, and nothing is copied out first.
        _db.p("DROP TABLE IF EXISTS `TransactionalEventEntry`");
        if (TransactionalEventDatabase_Impl.this.f != null) {
          for (int _i = 0, _size = TransactionalEventDatabase_Impl.this.f.size(); _i < _size; _i++) {
            // registered callbacks have no drop hook; only their presence is checked
            Objects.requireNonNull(TransactionalEventDatabase_Impl.this.f.get(_i));
          }
        }
      }

      @Override
      public void c(m1.a_2 _db) {
        if (TransactionalEventDatabase_Impl.this.f != null) {
          for (int _i = 0, _size = TransactionalEventDatabase_Impl.this.f.size(); _i < _size; _i++) {
            // registered callbacks have no create hook; only their presence is checked
            Objects.requireNonNull(TransactionalEventDatabase_Impl.this.f.get(_i));
          }
        }
      }

      @Override
      public void d(m1.a_2 _db) {
        // The open database is stored before k and the callbacks run, so they can reach it through
        // the field.
        TransactionalEventDatabase_Impl.this.a = _db;
        TransactionalEventDatabase_Impl.this.k(_db);
        if (TransactionalEventDatabase_Impl.this.f != null) {
          for (int _i = 0, _size = TransactionalEventDatabase_Impl.this.f.size(); _i < _size; _i++) {
            TransactionalEventDatabase_Impl.this.f.get(_i).a(_db);
          }
        }
      }

      @Override
      public void f(m1.a_2 _db) {
        k1.c_2.a(_db);
      }

      @Override
      public void e(m1.a_2 _db) {
      }

      @Override
      public s_2.b_2 g(m1.a_2 _db) {
        // These columns must match the CREATE TABLE above. rowId is primary key position 1, and
        // every column has its not-null flag false. Any difference returns a failed result
        // carrying the Expected and Found text.
        final HashMap<String, e_2.a_2> _columnsTransactionalEventEntry = new HashMap<String, e_2.a_2>(4);
        _columnsTransactionalEventEntry.put("rowId", new e_2.a_2("rowId", "INTEGER", false, 1, null, 1));
        _columnsTransactionalEventEntry.put("eventId", new e_2.a_2("eventId", "TEXT", false, 0, null, 1));
        _columnsTransactionalEventEntry.put("eventName", new e_2.a_2("eventName", "TEXT", false, 0, null, 1));
        _columnsTransactionalEventEntry.put("attributes", new e_2.a_2("attributes", "TEXT", false, 0, null, 1));
        final HashSet<e_2.b_2> _foreignKeysTransactionalEventEntry = new HashSet<e_2.b_2>(0);
        final HashSet<e_2.d_2> _indicesTransactionalEventEntry = new HashSet<e_2.d_2>(0);
        final e_2 _infoTransactionalEventEntry = new e_2("TransactionalEventEntry", _columnsTransactionalEventEntry, _foreignKeysTransactionalEventEntry, _indicesTransactionalEventEntry);
        final e_2 _existingTransactionalEventEntry = e_2.a(_db, "TransactionalEventEntry");
        if (!_infoTransactionalEventEntry.equals(_existingTransactionalEventEntry)) {
          return new s_2.b_2(false, "TransactionalEventEntry(com.galsavik.analytics.model.TransactionalEventEntry).\n"
                  + " Expected:\n" + _infoTransactionalEventEntry + "\n"
                  + " Found:\n" + _existingTransactionalEventEntry);
        }
        return new s_2.b_2(true, null);
      }
    }, "e22851ce49532160feb1cb01fccf31d0", "0851f6d37fd3cf534de412c9d322d027");
    final Context _context = config.b;
    final String _name = config.c;
    // A missing context is rejected before the helper is built. The name is passed through as
    // given, even when null.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    final m1.c_2.b_2 _sqliteConfig = new m1.c_2.b_2(_context, _name, _openHelper, false);
    final m1.c_2 _helper = config.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker c() {
    // There are no shadow tables or views, so only TransactionalEventEntry is observed. The name
    // must match the DDL.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "TransactionalEventEntry");
  }

  @Override
  public List<j1.b_2> e(Map<Class<? extends j1.a_2>, j1.a_2> autoMigrationSpecs) {
    // Returns an empty list whatever spec map is passed.
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends j1.a_2>> f() {
    return new HashSet<Class<? extends j1.a_2>>();
  }

  @Override
  public PendingEventDao transactionalEventDao() {
    // Double-checked locking on the volatile field gives one PendingEventDaoImpl per database,
    // even with concurrent first calls.
    if (eventDao != null) {
      return eventDao;
    } else {
      synchronized(this) {
        if(eventDao == null) {
          eventDao = new PendingEventDaoImpl(this);
        }
        return eventDao;
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> g() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(PendingEventDao.class, Collections.emptyList());
    return _typeConvertersMap;
  }
}
