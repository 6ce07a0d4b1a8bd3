/*
 * Counts through appEventDao().getCount() while holding the EventCounter class lock, so it never
 * overlaps other code synchronized on EventCounter.class.
 */
package push;

import com.galsavik.analytics.model.AppEventDatabase;

/**
 * Counts stored app events; the class is also the lock the batch worker counts under.
 */
public final class EventCounter {
    private EventCounter() {
    }

    public static int countAppEvents(AppEventDatabase database) {
        synchronized (EventCounter.class) {
            return database.appEventDao().getCount();
        }
    }
}
