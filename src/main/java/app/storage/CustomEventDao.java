package app.storage;

import java.util.List;

public interface CustomEventDao {

    // Removes the stored row with the entry's rowId.
    void insert(CustomEventEntry customEventEntry);

    /**
     * Pages through the BehavioralEventEntry table by limit and offset.
     */
    List<CustomEventEntry> getEvents(int limit, int offset);

    int getCount();

}
