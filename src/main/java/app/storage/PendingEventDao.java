package app.storage;

import java.util.List;

/**
 * Provides insert, paged reads, delete and a count for PendingEventEntry.
 */
public interface PendingEventDao {

    void insert(PendingEventEntry pendingEventEntry);

    List<PendingEventEntry> getEvents(int limit, int offset);

    void delete(PendingEventEntry pendingEventEntry);

    int getCount();

}
