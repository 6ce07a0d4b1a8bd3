/*
 * Filled in two steps: data and timestamp are assigned directly, the rest through setEventDetails.
 */
package events;

import java.util.Map;

/**
 * A notification analytics event as push.util.MiscUtilsKt.buildEvent builds it: the attribute map
 * sent to the analytics server, its timestamp and name, and the event details.
 */
public class MessageEvent {
    public Map<String, Object> data;
    public String timestamp;
    public String eventName;
    public boolean custom;
    public String eventId;
    public String eventType;
    public double latitude;
    public double longitude;
    public String label;

    /**
     * Sets seven fields in one call and leaves data and timestamp untouched; until it runs,
     * latitude and longitude are 0.0 and the strings are null.
     */
    public void setEventDetails(boolean custom, String eventId, String eventName, String eventType, double latitude,
                                double longitude, String label) {
        this.custom = custom;
        this.eventId = eventId;
        this.eventName = eventName;
        this.eventType = eventType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.label = label;
    }
}
