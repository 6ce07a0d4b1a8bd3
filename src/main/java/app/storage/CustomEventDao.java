package app.storage;

import java.util.List;

public interface CustomEventDao {

    void insert(CustomEventEntry customEventEntry);

    // Removes the stored row with the entry's rowId.
    void delete(CustomEventEntry customEventEntry);

    /**
     * Pages through the BehavioralEventEntry table by limit and offset.
     */
    List<CustomEventEntry> getEvents(int limit, int offset);

    int getCount();

}
