/*
 * Declares a Room database type exposing one PendingEventDao accessor and a static instance
 * holder.
 */
package com.galsavik.analytics.model;

import androidx.room.RoomDatabase;

import app.storage.PendingEventDao;

public abstract class TransactionalEventDatabase extends RoomDatabase {
    public static TransactionalEventDatabase instance;

    public abstract PendingEventDao transactionalEventDao();
}
