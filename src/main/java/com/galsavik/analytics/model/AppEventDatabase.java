/*
 * Lazily builds and caches a single Room database in the file event-database and exposes its
 * AppEventDao.
 */
package com.galsavik.analytics.model;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.storage.AppEventDao;

public abstract class AppEventDatabase extends RoomDatabase {
    public static AppEventDatabase instance;

    /**
     * Uses the application context so the cached instance does not keep any Activity alive; once
     * built, later calls ignore their context argument.
     */
    public static AppEventDatabase getInstance(Context context) {
        if (instance == null) {
            RoomDatabase.Builder<AppEventDatabase> builder = Room.databaseBuilder(
                    context.getApplicationContext(),
                    AppEventDatabase.class,
                    "event-database");
            builder.fallbackToDestructiveMigration();
            builder.allowMainThreadQueries();
            instance = builder.build();
        }
        return instance;
    }


    public abstract AppEventDao appEventDao();
}
