package com.galsavik.notificationcenter.db;

import app.actions.r_2;

import push.MessageDao;

/**
 * Subclasses supply the DAO. This class never assigns instance.
 */
public abstract class MessageDatabase extends r_2 {
    public static MessageDatabase instance;

    public abstract MessageDao getMessageDao();
}
