/*
 * Concrete Room database at schema version 3 with a single table, AnayliticsEventTable.
 * createOpenHelper builds a RoomOpenHelper delegate that creates or drops the table, checks the
 * on-disk schema against the expected columns, and forwards create and open events to registered
 * callbacks. The identity hash written into room_master_table is the same string handed to
 * RoomOpenHelper. The DAO is built lazily, once per database instance.
 */
package com.galsavik.push.RoomDB;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.RoomOpenHelper;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import push.RecordDao;

import solver.EventDaoImpl;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class MessageDatabase_Impl extends MessageDatabase {
   /**
    * Volatile so that the unlocked read in messageDao sees a fully constructed instance.
    */
   public volatile EventDaoImpl messageDao;

   @Override
   public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
      // Version 3 matches the target of MIGRATION_2_3.
      RoomOpenHelper openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
         @Override
         public void createAllTables(SupportSQLiteDatabase database) {
            // Already includes reqTms, reqDate and anaTopicName, so a fresh install starts in the
            // same shape that migrating from version 1 produces.
            database.execSQL("CREATE TABLE IF NOT EXISTS `AnayliticsEventTable` (`messageId` TEXT NOT NULL, `messageType` TEXT, `topicName` TEXT, `deviceID` TEXT, `serialNo` TEXT, `modelName` TEXT, `sourceId` TEXT, `timestamp` INTEGER NOT NULL, `campaignId` TEXT, `regId` TEXT, `msgViewed` INTEGER NOT NULL, `msgClicked` INTEGER NOT NULL, `eventName` TEXT, `eventCategory` TEXT, `sourceType` TEXT NOT NULL, `ntType` INTEGER NOT NULL, `notificationID` INTEGER NOT NULL, `reqTms` TEXT, `reqDate` TEXT, `anaTopicName` TEXT, PRIMARY KEY(`messageId`))");
            database.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            // A fixed row id, 42, with INSERT OR REPLACE keeps exactly one hash row however often
            // this runs.
            database.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a75329c633102182578745c9fea7a5f2')");
         }

         @Override
         public void dropAllTables(SupportSQLiteDatabase database) {
            database.execSQL("DROP TABLE IF EXISTS `AnayliticsEventTable`");
            // The loop only asserts that each registered callback is non-null and throws
            // NullPointerException on a null entry; it invokes nothing.
            if (MessageDatabase_Impl.this.mCallbacks != null) {
               int size = MessageDatabase_Impl.this.mCallbacks.size();

               for(int i = 0; i < size; ++i) {
                  Objects.requireNonNull(MessageDatabase_Impl.this.mCallbacks.get(i));
               }
            }

         }

         @Override
         public void onCreate(SupportSQLiteDatabase database) {
            if (MessageDatabase_Impl.this.mCallbacks != null) {
               int size = MessageDatabase_Impl.this.mCallbacks.size();

               for(int i = 0; i < size; ++i) {
                  MessageDatabase_Impl.this.mCallbacks.get(i).onCreate(database);
               }
            }

         }

         @Override
         public void onOpen(SupportSQLiteDatabase database) {
            // The database is stored before the invalidation tracker and callbacks run, so they
            // see the open connection.
            MessageDatabase_Impl.this.mDatabase = database;
            MessageDatabase_Impl.this.internalInitInvalidationTracker(database);
            if (MessageDatabase_Impl.this.mCallbacks != null) {
               int size = MessageDatabase_Impl.this.mCallbacks.size();

               for(int i = 0; i < size; ++i) {
                  MessageDatabase_Impl.this.mCallbacks.get(i).onOpen(database);
               }
            }

         }

         @Override
         public void onPreMigrate(SupportSQLiteDatabase database) {
         }

         @Override
         public void onPostMigrate(SupportSQLiteDatabase database) {
            DBUtil.dropFtsSyncTriggers(database);
         }

         @Override
         public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase database) {
            // TableInfo.Column arguments are name, type, notNull, primary key position, default
            // value and creation source. Only messageId has key position 1; the rest are 0.
            HashMap columns = new HashMap(20);
            columns.put("messageId", new TableInfo.Column("messageId", "TEXT", true, 1, null, 1));
            columns.put("messageType", new TableInfo.Column("messageType", "TEXT", false, 0, null, 1));
            columns.put("topicName", new TableInfo.Column("topicName", "TEXT", false, 0, null, 1));
            columns.put("deviceID", new TableInfo.Column("deviceID", "TEXT", false, 0, null, 1));
            columns.put("serialNo", new TableInfo.Column("serialNo", "TEXT", false, 0, null, 1));
            columns.put("modelName", new TableInfo.Column("modelName", "TEXT", false, 0, null, 1));
            columns.put("sourceId", new TableInfo.Column("sourceId", "TEXT", false, 0, null, 1));
            columns.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
            columns.put("campaignId", new TableInfo.Column("campaignId", "TEXT", false, 0, null, 1));
            columns.put("regId", new TableInfo.Column("regId", "TEXT", false, 0, null, 1));
            columns.put("msgViewed", new TableInfo.Column("msgViewed", "INTEGER", true, 0, null, 1));
            columns.put("msgClicked", new TableInfo.Column("msgClicked", "INTEGER", true, 0, null, 1));
            columns.put("eventName", new TableInfo.Column("eventName", "TEXT", false, 0, null, 1));
            columns.put("eventCategory", new TableInfo.Column("eventCategory", "TEXT", false, 0, null, 1));
            columns.put("sourceType", new TableInfo.Column("sourceType", "TEXT", true, 0, null, 1));
            columns.put("ntType", new TableInfo.Column("ntType", "INTEGER", true, 0, null, 1));
            columns.put("notificationID", new TableInfo.Column("notificationID", "INTEGER", true, 0, null, 1));
            columns.put("reqTms", new TableInfo.Column("reqTms", "TEXT", false, 0, null, 1));
            columns.put("reqDate", new TableInfo.Column("reqDate", "TEXT", false, 0, null, 1));
            columns.put("anaTopicName", new TableInfo.Column("anaTopicName", "TEXT", false, 0, null, 1));
            Set foreignKeys = new HashSet(0);
            Set indices = new HashSet(0);
            TableInfo expected = new TableInfo("AnayliticsEventTable", columns, foreignKeys, indices);
            TableInfo existing = TableInfo.read(database, "AnayliticsEventTable");
            // Any difference in columns, types, nullability or keys fails validation, and the
            // message shows both layouts. For example, a table still missing anaTopicName fails.
            if (!expected.equals(existing)) {
               return new RoomOpenHelper.ValidationResult(false, "AnayliticsEventTable(com.galsavik.push.RoomDB.CDNClientLogTable).\n Expected:\n" + expected + "\n Found:\n" + existing);
            } else {
               return new RoomOpenHelper.ValidationResult(true, null);
            }
         }
      }, "a75329c633102182578745c9fea7a5f2", "8a23b2879eb5cae453385178e2a2dbf3");
      Context context = config.context;
      String name = config.name;
      // A context is required before the SQLite helper can be built.
      if (context == null) {
         throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
      } else {
         return config.sqliteOpenHelperFactory.create(new SupportSQLiteOpenHelper.Configuration(context, name, openHelper, false, false));
      }
   }

   @Override
   public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
      // Maps RecordDao to an empty list, meaning it needs no type converters.
      HashMap converters = new HashMap();
      converters.put(RecordDao.class, Collections.emptyList());
      return converters;
   }
  @Override
  public void clearAllTables() {
    // Throws if called on the main thread.
    super.assertNotMainThread();
    final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `AnayliticsEventTable`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs in finally, so the WAL checkpoint happens even when the delete fails. VACUUM is
      // skipped inside an enclosing transaction because SQLite rejects VACUUM there.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }


   @Override
   public androidx.room.InvalidationTracker createInvalidationTracker() {
      HashMap shadowTables = new HashMap(0);
      HashMap viewTables = new HashMap(0);
      // Only AnayliticsEventTable is observed; there are no shadow or view tables.
      return new androidx.room.InvalidationTracker(this, shadowTables, viewTables, new String[]{"AnayliticsEventTable"});
   }

   @Override
   public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> specs) {
      // No auto-migrations are declared here, so version upgrades rely on manual Migration
      // objects.
      return Arrays.asList();
   }

   @Override
   public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
      return new HashSet();
   }

   @Override
   public RecordDao messageDao() {
      if (this.messageDao != null) {
         return this.messageDao;
      } else {
         synchronized(this) {
            if (this.messageDao == null) {
               this.messageDao = new EventDaoImpl(this);
            }
            return this.messageDao;
         }
      }
   }
}
