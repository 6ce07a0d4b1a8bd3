package app.storage;

import java.util.List;

/**
 * Provides insert, paged reads and a count for PendingEventEntry, with no delete.
 */
public interface PendingEventDao {

    void insert(PendingEventEntry pendingEventEntry);

    List<PendingEventEntry> getEvents(int limit, int offset);

    int getCount();

}
