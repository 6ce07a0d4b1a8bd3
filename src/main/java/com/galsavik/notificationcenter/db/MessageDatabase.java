/*
 * Abstract Room database with a public static instance slot and an abstract message DAO accessor.
 */
package com.galsavik.notificationcenter.db;

import androidx.room.RoomDatabase;

import push.MessageDao;

public abstract class MessageDatabase extends RoomDatabase {
    public static MessageDatabase instance;

    public abstract MessageDao getMessageDao();
}
