/*
 * Lazily builds and caches the Room database in the file appevent-database, exposing its three
 * DAOs.
 */
package com.galsavik.analytics.model;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.storage.ApiDao;
import app.storage.RegistrationDao;
import app.storage.TransEventDao;

public abstract class TransEventDatabase extends RoomDatabase {
    public static TransEventDatabase instance;

    /**
     * The file name differs from event-database, so this store never shares a file with
     * AppEventDatabase; the first call's context is kept.
     */
    public static TransEventDatabase getInstance(Context context) {
        if (instance == null) {
            RoomDatabase.Builder<TransEventDatabase> builder = Room.databaseBuilder(
                    context.getApplicationContext(),
                    TransEventDatabase.class,
                    "appevent-database");
            builder.fallbackToDestructiveMigration();
            builder.allowMainThreadQueries();
            instance = builder.build();
        }
        return instance;
    }


    public abstract ApiDao transEventDao();
    public abstract RegistrationDao registrationDao();
    public abstract TransEventDao apiDao();
}
