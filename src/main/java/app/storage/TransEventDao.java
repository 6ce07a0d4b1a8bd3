/*
 * Declares insert, paged read, per-entry delete and row count operations for TransEventEntry
 * records.
 */
package app.storage;

import java.util.List;

public interface TransEventDao {

    void insert(TransEventEntry transEventEntry);

    List<TransEventEntry> getEvents(int limit, int offset);

    void delete(TransEventEntry transEventEntry);

    int getCount();

}
