package com.galsavik.poslite.data.local.db;

import android.content.Context;

import androidx.room.InvalidationTracker;

import app.data.PathProvider;
import dao.PathProviderImpl;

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

/**
 * Room database implementation with a single table, tblviews, whose access goes through
 * PathProvider.
 */
public final class ViewsDb_Impl extends ViewsDb {
  public volatile PathProvider _viewDao;

  @Override
  public m1.c_2 d(final j_2 configuration) {
    // The hash written into room_master_table and the first hash passed here are the same literal.
    // A schema change must update both together.
    final s_2 _openCallback = new s_2(configuration, new s_2.a_2(1) {
      @Override
      public void a(final m1.a_2 _db) {
        // viewId is the primary key; version and json are left nullable.
        _db.p("CREATE TABLE IF NOT EXISTS `tblviews` (`viewId` INTEGER, `version` TEXT, `json` BLOB, PRIMARY KEY(`viewId`))");
        _db.p("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.p("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'cdad768ef07950c6d5612ae6f536aab4')");
      }

      @Override
      public void b(final m1.a_2 _db) {
        // Drops tblviews, so every stored view is lost.
        _db.p("DROP TABLE IF EXISTS `tblviews`");
        if (ViewsDb_Impl.this.f != null) {
          for (int _i = 0, _size = ViewsDb_Impl.this.f.size(); _i < _size; _i++) {
            Objects.requireNonNull(ViewsDb_Impl.this.f.get(_i));
          }
        }
      }

      @Override
      public void c(final m1.a_2 _db) {
        if (ViewsDb_Impl.this.f != null) {
          for (int _i = 0, _size = ViewsDb_Impl.this.f.size(); _i < _size; _i++) {
            Objects.requireNonNull(ViewsDb_Impl.this.f.get(_i));
          }
        }
      }

      @Override
      public void d(final m1.a_2 _db) {
        // The database is assigned and k(_db) runs before the registered callbacks get it.
        ViewsDb_Impl.this.a = _db;
        ViewsDb_Impl.this.k(_db);
        if (ViewsDb_Impl.this.f != null) {
          for (int _i = 0, _size = ViewsDb_Impl.this.f.size(); _i < _size; _i++) {
            ViewsDb_Impl.this.f.get(_i).a(_db);
          }
        }
      }

      @Override
      public void f(final m1.a_2 _db) {
        k1.c_2.a(_db);
      }

      @Override
      public void e(final m1.a_2 _db) {
      }

      @Override
      public s_2.b_2 g(final m1.a_2 _db) {
        // Expected column layout. viewId is primary-key position 1, the other columns 0, and none
        // is marked not-null.
        final HashMap<String, e_2.a_2> _columnsTblviews = new HashMap<String, e_2.a_2>(3);
        _columnsTblviews.put("viewId", new e_2.a_2("viewId", "INTEGER", false, 1, null, 1));
        _columnsTblviews.put("version", new e_2.a_2("version", "TEXT", false, 0, null, 1));
        _columnsTblviews.put("json", new e_2.a_2("json", "BLOB", false, 0, null, 1));
        final HashSet<e_2.b_2> _foreignKeysTblviews = new HashSet<e_2.b_2>(0);
        final HashSet<e_2.d_2> _indicesTblviews = new HashSet<e_2.d_2>(0);
        final e_2 _infoTblviews = new e_2("tblviews", _columnsTblviews, _foreignKeysTblviews, _indicesTblviews);
        final e_2 _existingTblviews = e_2.a(_db, "tblviews");
        // Any difference from the live table gives a false result whose message shows the expected
        // and found schema.
        if (! _infoTblviews.equals(_existingTblviews)) {
          return new s_2.b_2(false, "tblviews(com.galsavik.poslite.data.local.db.entities.ViewsTable).\n"
                  + " Expected:\n" + _infoTblviews + "\n"
                  + " Found:\n" + _existingTblviews);
        }
        return new s_2.b_2(true, null);
      }
    }, "cdad768ef07950c6d5612ae6f536aab4", "7d1da2515d4a062c36baebe9c0a11cec");
    final Context _context = configuration.b;
    final String _name = configuration.c;
    // The context is checked only after the callback is built, but before any helper is made.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    final m1.c_2.b_2 _sqliteConfig = new m1.c_2.b_2(_context, _name, _openCallback, false);
    final m1.c_2 _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker c() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only tblviews is tracked, with no shadow tables or views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "tblviews");
  }

  @Override
  public Map<Class<?>, List<Class<?>>> g() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(PathProvider.class, Collections.emptyList());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends j1.a_2>> f() {
    final HashSet<Class<? extends j1.a_2>> _autoMigrationSpecsSet = new HashSet<Class<? extends j1.a_2>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<j1.b_2> e(
      final Map<Class<? extends j1.a_2>, j1.a_2> autoMigrationSpecsMap) {
    return Arrays.asList();
  }

  @Override
  public PathProvider viewDao() {
    // Double-checked locking. The volatile field makes sure a thread outside the lock sees a fully
    // built PathProviderImpl, and the lock creates at most one.
    if (_viewDao != null) {
      return _viewDao;
    } else {
      synchronized(this) {
        if(_viewDao == null) {
          _viewDao = new PathProviderImpl(this);
        }
        return _viewDao;
      }
    }
  }
}
