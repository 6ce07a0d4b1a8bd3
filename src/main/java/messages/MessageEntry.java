/*
 * A field-only record with no methods or checks; every field is public and mutable, and numeric
 * fields start at zero.
 */
package messages;

/**
 * One row of the notification centre's MessageEntry table (columns as MessageDatabase_Impl creates
 * them). title, body, expiryTime, retryCount and extraData are carried with a received message but
 * have no column.
 */
public class MessageEntry {
    public String id;
    public String payload;
    public String sourceId;
    public String type;
    public boolean isRead;
    public long createdTs;
    public long updatedTs;
    public String topicName;
    public String srcType;
    /**
     * An int, not a boolean like isRead, so it can hold values beyond 0 and 1.
     */
    public int isNotificationBuild;

    public String title;
    public String body;
    public long expiryTime;
    public int retryCount;
    public String extraData;
}
