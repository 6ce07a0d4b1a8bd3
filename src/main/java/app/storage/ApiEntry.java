/*
 * A plain row holder with public mutable fields and no logic. rowId is an Integer, so unlike an
 * int it can be null.
 */
package app.storage;

/**
 * One row of the Apis table: the endpoints the CDN config names. Columns as ApiDaoImpl binds them.
 */
public class ApiEntry {

    public Integer rowId;

    public String fcmRegistration;

    public String analytics;

    public String secondaryId;

    public String createTag;

    public String topicSubscription;

    public String topicUnsubscription;

    public String appToken;
}
