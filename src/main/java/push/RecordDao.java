/*
 * Declares insert, lookup, update and delete of analytics event records, keyed by event execution
 * ID.
 */
package push;

import events.AnalyticsEvent;

public interface RecordDao {

    void insertRecord(AnalyticsEvent record);

    AnalyticsEvent getRecord(String eventExecutionId);

    void updateRecord(AnalyticsEvent record);

    void deleteRecord(String eventExecutionId);
}
