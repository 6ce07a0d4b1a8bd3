/*
 * Declares a Room database type exposing one CustomEventDao accessor and a static instance slot.
 */
package com.galsavik.analytics.model;

import androidx.room.RoomDatabase;

import app.storage.CustomEventDao;

public abstract class BehavioralEventDatabase extends RoomDatabase {
    public static BehavioralEventDatabase instance;


    public abstract CustomEventDao behavioralEventDao();


}
