/*
 * A mutable record with public fields; the constructor fills sixteen of them and the rest are
 * assigned afterwards.
 */
package events;

/**
 * One row of the AnayliticsEventTable (notification analytics), as RecordDao and its DAO read and
 * write it.
 */
public class AnalyticsEvent {
    public String messageId;
    public String messageType;
    public String topicName;
    public String anaTopicName;
    public String deviceId;
    /**
     * serialNo and modelName are not constructor parameters; they stay null until set.
     */
    public String serialNo;
    public String modelName;
    public String sourceId;
    /**
     * timestamp is a long, unlike reqTms and reqDate, which are strings.
     */
    public long timestamp;
    public String campaignId;
    public String regId;
    public boolean msgViewed;
    public boolean msgClicked;
    public String eventName;
    public String eventCategory;
    public String sourceType;
    public int ntType;
    public int notificationId;
    /**
     * reqTms and reqDate are also left null by the constructor.
     */
    public String reqTms;
    public String reqDate;

    /**
     * Many adjacent String and boolean parameters share a type, so a swapped argument compiles
     * without complaint; keep call sites in this order.
     */
    public AnalyticsEvent(String messageId, String messageType, String topicName, String anaTopicName, String deviceId,
                          String sourceId, long timestamp, String campaignId, String regId, boolean msgViewed,
                          boolean msgClicked, String eventName, String eventCategory, String sourceType, int ntType,
                          int notificationId) {
        this.messageId = messageId;
        this.messageType = messageType;
        this.topicName = topicName;
        this.anaTopicName = anaTopicName;
        this.deviceId = deviceId;
        this.sourceId = sourceId;
        this.timestamp = timestamp;
        this.campaignId = campaignId;
        this.regId = regId;
        this.msgViewed = msgViewed;
        this.msgClicked = msgClicked;
        this.eventName = eventName;
        this.eventCategory = eventCategory;
        this.sourceType = sourceType;
        this.ntType = ntType;
        this.notificationId = notificationId;
    }
}
