/*
 * Room database implementation backed by one table, tblviews, with an integer primary key viewId,
 * a text version and a json BLOB column. createOpenHelper wires a RoomOpenHelper delegate that
 * creates, drops, validates and opens that schema, forwarding create and open events to the
 * registered callbacks. It then builds the SQLite helper through the configuration's factory.
 * clearAllTables empties the table inside a transaction, then checkpoints and vacuums the file.
 * viewDao lazily builds one PathProviderImpl shared by all callers, and the invalidation tracker
 * watches tblviews so observers learn of changes.
 */
package com.galsavik.poslite.data.local.db;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.data.PathProvider;
import dao.PathProviderImpl;


import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;


public final class ViewsDb_Impl extends ViewsDb {
  /**
   * Volatile so the double-checked locking in viewDao hands other threads a fully constructed
   * instance.
   */
  public volatile PathProvider _viewDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration configuration) {
    // The 1 is the schema version. The first hash passed after the delegate is the same string
    // createAllTables stores, and Room compares the two when the database opens.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tblviews` (`viewId` INTEGER, `version` TEXT, `json` BLOB, PRIMARY KEY(`viewId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row id 42 holds the identity hash. When the database opens, a stored hash that differs
        // from the one given to RoomOpenHelper is reported as a schema mismatch.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'cdad768ef07950c6d5612ae6f536aab4')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `tblviews`");
        if (ViewsDb_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = ViewsDb_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            // Each registered callback is only checked for null here; none is told about the drop.
            Objects.requireNonNull(ViewsDb_Impl.this.mCallbacks.get(_i));
          }
        }
      }

      @Override
      public void onCreate(final SupportSQLiteDatabase _db) {
        if (ViewsDb_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = ViewsDb_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ViewsDb_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase _db) {
        // The database reference is stored and invalidation tracking is started before the user
        // callbacks run, so their onOpen sees both ready.
        ViewsDb_Impl.this.mDatabase = _db;
        ViewsDb_Impl.this.internalInitInvalidationTracker(_db);
        if (ViewsDb_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = ViewsDb_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ViewsDb_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(final SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsTblviews = new HashMap<String, TableInfo.Column>(3);
        // The arguments are name, type, notNull false, primary key position (1 for viewId, 0 for
        // the other columns), no default value and a created-from-entity marker.
        _columnsTblviews.put("viewId", new TableInfo.Column("viewId", "INTEGER", false, 1, null, 1));
        _columnsTblviews.put("version", new TableInfo.Column("version", "TEXT", false, 0, null, 1));
        _columnsTblviews.put("json", new TableInfo.Column("json", "BLOB", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTblviews = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTblviews = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTblviews = new TableInfo("tblviews", _columnsTblviews, _foreignKeysTblviews, _indicesTblviews);
        final TableInfo _existingTblviews = TableInfo.read(_db, "tblviews");
        // Any difference in columns, foreign keys or indices between the expected table and the
        // one read from disk fails validation, and the message includes both descriptions.
        if (! _infoTblviews.equals(_existingTblviews)) {
          return new RoomOpenHelper.ValidationResult(false, "tblviews(com.galsavik.poslite.data.local.db.entities.ViewsTable).\n"
                  + " Expected:\n" + _infoTblviews + "\n"
                  + " Found:\n" + _existingTblviews);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "cdad768ef07950c6d5612ae6f536aab4", "7d1da2515d4a062c36baebe9c0a11cec");
    final Context _context = configuration.context;
    final String _name = configuration.name;
    // A null context throws before any helper is built.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_context).name(_name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, because the delete and VACUUM block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // endTransaction runs in finally, so the delete is rolled back if setTransactionSuccessful
      // was not reached.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `tblviews`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint and VACUUM run after the transaction closes to shrink the file. VACUUM
      // cannot run inside a transaction, so it is skipped while an outer transaction is still
      // open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables or SQL views, so both maps are empty and tblviews is the only
    // tracked table.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "tblviews");
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // PathProvider is registered with an empty list, so it requires no type converters.
    _typeConvertersMap.put(PathProvider.class, Collections.emptyList());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // No auto-migrations exist, so no migration list or spec set is needed.
    return Arrays.asList();
  }

  @Override
  public PathProvider viewDao() {
    // The fast path skips the lock once the DAO exists. The second null check inside the lock
    // stops two racing threads from each building one.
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
