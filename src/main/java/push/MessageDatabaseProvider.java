/*
 * Builds the Room database named NotificationDB with migrations from version 1 to 2 and from 2 to
 * 3, and allows queries on the main thread. Each construction builds a new database object.
 */
package push;

import android.content.Context;

import androidx.room.Room;

import com.galsavik.push.RoomDB.MessageDatabase;

public final class MessageDatabaseProvider {

    public static MessageDatabaseProvider instance = null;
    public final MessageDatabase database;

    public MessageDatabaseProvider(Context context) {
        database = Room.databaseBuilder(context,MessageDatabase.class,"NotificationDB")
                .allowMainThreadQueries()
                .addMigrations(MessageDatabase.MIGRATION_1_2, MessageDatabase.MIGRATION_2_3)
                .build();
    }




}
