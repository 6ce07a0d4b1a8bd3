/*
 * Declares insert, paged read, per-entry delete and row count operations for AppEventEntry
 * records.
 */
package app.storage;

import java.util.List;

public interface AppEventDao {

    void insert(AppEventEntry appEventEntryModel);

    List<AppEventEntry> getEvents(int limit, int offset);

    void delete(AppEventEntry appEventEntryModel);

    int getCount();

}
