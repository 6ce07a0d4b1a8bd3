/*
 * Handles one tracked app event by building an AppEventEntry from its id, name and attributes. It
 * then stores, buffers and uploads that entry through the database, buffer and uploader held by
 * the shared AnalyticsState.
 */
package analytics;

import android.content.Context;

import androidx.fragment.app.Fragment;

import java.util.HashMap;

import app.storage.AppEventEntry;
import push.FragmentCallback;

/**
 * Receives each tracked app event on the dispatcher's thread: stores it in the AppEventDatabase,
 * buffers it and starts the uploader.
 */
public class ConnectionCallback implements FragmentCallback {
    public final AnalyticsState state;
    public final Context context;

    public ConnectionCallback(AnalyticsState state, Context context) {
        this.state = state;
        this.context = context;
    }

    /**
     * state.database, eventBuffer and uploader must already be set, or this throws a
     * NullPointerException. The attributes map is assigned by reference, so later changes to it
     * show in the entry.
     */
    public void onEvent(String eventId, String eventName, HashMap<String, Object> attributes) {
        AppEventEntry entry = new AppEventEntry();
        entry.eventId = eventId;
        entry.eventName = eventName;
        entry.attributes = attributes;
        state.database.appEventDao().insert(entry);
        state.eventBuffer.add(entry);
        // The uploader is started after every event, and only once the entry is both stored and
        // buffered.
        state.uploader.start();
    }

    @Override
    public void handleFragment(Fragment fragment) {
    }
}
