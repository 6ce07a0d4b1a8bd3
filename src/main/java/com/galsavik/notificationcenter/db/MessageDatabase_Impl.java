/*
 * Room database implementation at schema version 3 for one MessageEntry table. The table has a
 * text primary key, read and notification-built flags, timestamps and optional text fields.
 * createOpenHelper wraps a delegate in a RoomOpenHelper and passes it to the configured SQLite
 * helper factory. The delegate creates, drops and validates the table and forwards create and open
 * events to the registered callbacks. Opening stores the connection and starts the invalidation
 * tracker for MessageEntry. getMessageDao lazily builds a single MessageDaoImpl that works on this
 * instance.
 */
package com.galsavik.notificationcenter.db;

import android.content.Context;

import androidx.room.InvalidationTracker;

import androidx.room.DatabaseConfiguration;
import androidx.room.RoomOpenHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import androidx.room.util.TableInfo;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.room.util.DBUtil;

import push.MessageDao;
import push.MessageDaoImpl;

public final class MessageDatabase_Impl extends MessageDatabase {
  /**
   * Declared as the implementation type while getMessageDao returns the MessageDao interface. It
   * is volatile so the unlocked read in that getter sees a fully published value.
   */
  public volatile MessageDaoImpl messageDao;

  @Override
  public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Version 3 is the schema version Room compares with the file on disk. The first hash passed
    // after the delegate must equal the one that createAllTables stores in room_master_table.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // id is a NOT NULL text primary key, so inserting a duplicate id violates the key.
        // is_notification_build defaults to 0, so inserts that omit it still satisfy NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MessageEntry` (`id` TEXT NOT NULL, `payload` TEXT, `sourceId` TEXT, `type` TEXT, `is_read` INTEGER NOT NULL, `created_ts` INTEGER NOT NULL, `updated_ts` INTEGER NOT NULL, `TopicName` TEXT, `SrcType` TEXT, `is_notification_build` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,"
            + "identity_hash TEXT)");
        // The fixed key with INSERT OR REPLACE leaves exactly one hash row, even if the tables are
        // created again.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash)"
            + " VALUES(42, 'be1dd2f04bf5b5858de0b275309b709b')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `MessageEntry`");
        if (MessageDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = MessageDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            // registered callbacks have no drop hook; only their presence is checked
            Objects.requireNonNull(MessageDatabase_Impl.this.mCallbacks.get(_i));
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (MessageDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = MessageDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            // each registered callback is told that the database was created
            MessageDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is assigned first, so the invalidation tracker and then each callback
        // work on a database already held by this instance.
        MessageDatabase_Impl.this.mDatabase = _db;
        MessageDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (MessageDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = MessageDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            MessageDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        // Any full-text-search sync triggers are dropped after a migration; MessageEntry itself
        // declares no FTS table.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The not-null flags here mirror the DDL: true for id, is_read, created_ts, updated_ts and
        // is_notification_build, false for the rest. A mismatch in either place fails validation.
        final HashMap<String, TableInfo.Column> _columnsMessageEntry = new HashMap<String, TableInfo.Column>(10);
        _columnsMessageEntry.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsMessageEntry.put("payload", new TableInfo.Column("payload", "TEXT", false, 0, null, 1));
        _columnsMessageEntry.put("sourceId", new TableInfo.Column("sourceId", "TEXT", false, 0, null, 1));
        _columnsMessageEntry.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
        _columnsMessageEntry.put("is_read", new TableInfo.Column("is_read", "INTEGER", true, 0, null, 1));
        _columnsMessageEntry.put("created_ts", new TableInfo.Column("created_ts", "INTEGER", true, 0, null, 1));
        _columnsMessageEntry.put("updated_ts", new TableInfo.Column("updated_ts", "INTEGER", true, 0, null, 1));
        _columnsMessageEntry.put("TopicName", new TableInfo.Column("TopicName", "TEXT", false, 0, null, 1));
        _columnsMessageEntry.put("SrcType", new TableInfo.Column("SrcType", "TEXT", false, 0, null, 1));
        // The expected default "0" must match DEFAULT 0 in createAllTables. Otherwise an existing
        // table would no longer equal this description.
        _columnsMessageEntry.put("is_notification_build", new TableInfo.Column("is_notification_build", "INTEGER", true, 0, "0", 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessageEntry = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMessageEntry = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMessageEntry = new TableInfo("MessageEntry", _columnsMessageEntry, _foreignKeysMessageEntry, _indicesMessageEntry);
        // Reads the live table definition. If its columns, foreign keys or indices differ from the
        // expected ones, the returned result carries both descriptions.
        final TableInfo _existingMessageEntry = TableInfo.read(_db, "MessageEntry");
        if (!_infoMessageEntry.equals(_existingMessageEntry)) {
          return new RoomOpenHelper.ValidationResult(false, "MessageEntry(com.galsavik.notificationcenter.db.MessageEntry).\n"
                  + " Expected:\n" + _infoMessageEntry + "\n"
                  + " Found:\n" + _existingMessageEntry);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "be1dd2f04bf5b5858de0b275309b709b", "4aef45b2f0b58ec8aa7ed9a32c4dd0bd");
    final Context _context = config.context;
    final String _name = config.name;
    // A null context cannot build the SQLite configuration, so it is rejected before the factory
    // is called.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    // Neither the no-backup directory nor data loss on recovery is enabled. config.name goes
    // through unchanged, so a null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = new SupportSQLiteOpenHelper.Configuration(_context, _name, _openHelper, false, false);
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }
  @Override
  public void clearAllTables() {
    // Throws on the main thread unless main-thread queries were allowed.
    super.assertNotMainThread();
    final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete is committed only if setTransactionSuccessful is reached. An exception from
      // execSQL skips it, so endTransaction rolls the delete back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `MessageEntry`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after the transaction ends, even on failure. The full checkpoint copies WAL pages
      // into the main file before VACUUM rebuilds it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM is not allowed inside a transaction, so it runs only when no outer transaction is
      // still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }


  @Override
  public final InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Empty shadow-table and view maps mean observers are notified only for writes to
    // MessageEntry.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "MessageEntry");
  }

  @Override
  public final List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No auto-migrations are declared, and getRequiredAutoMigrationSpecs correspondingly returns
    // an empty set.
    return Arrays.asList();
  }

  @Override
  public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  public final MessageDao getMessageDao() {
    // Double-checked creation: after the first call the unlocked read returns at once. The check
    // repeated under the lock stops two threads from each creating a DAO.
    if (messageDao != null) {
      return messageDao;
    } else {
      synchronized(this) {
        if(messageDao == null) {
          messageDao = new MessageDaoImpl(this);
        }
        return messageDao;
      }
    }
  }

  @Override
  public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The empty list records that the DAO needs no type converters.
    _typeConvertersMap.put(MessageDao.class, Collections.emptyList());
    return _typeConvertersMap;
  }
}
