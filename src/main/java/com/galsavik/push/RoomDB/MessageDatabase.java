/*
 * Room database for the analytics event table, with one DAO accessor and two manual migrations.
 * The migrations add nullable TEXT columns step by step, taking the schema from version 1 through
 * 2 to 3.
 */
package com.galsavik.push.RoomDB;

import androidx.room.RoomDatabase;

import push.RecordDao;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

public abstract class MessageDatabase extends RoomDatabase {

    public abstract RecordDao messageDao();

    /**
     * Columns added here must match those that the schema check in MessageDatabase_Impl expects,
     * as nullable TEXT.
     */
    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER Table AnayliticsEventTable ADD COLUMN reqTms TEXT");
            database.execSQL("ALTER Table AnayliticsEventTable ADD COLUMN reqDate TEXT");
        }
    };

    public static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER Table AnayliticsEventTable ADD COLUMN anaTopicName TEXT");
        }
    };
}
