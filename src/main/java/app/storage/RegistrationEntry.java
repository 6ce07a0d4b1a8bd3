/*
 * Mutable holder for one Registration row, with one public field per table column; the DAO fills
 * it on read and binds it on insert.
 */
package app.storage;

public class RegistrationEntry {

    public Integer rowId;

    public String authTokenType;

    public String appName;

    public String fcmToken;

    public String authHeader;

    public String deviceId;

    public String secondaryId;

    /**
     * Prints the label Registration rather than the class name, followed by all seven fields.
     */
    @Override
    public String toString() {
        return "Registration{" +
                "rowId=" + rowId +
                ", authTokenType='" + authTokenType + '\'' +
                ", appName='" + appName + '\'' +
                ", fcmToken='" + fcmToken + '\'' +
                ", authHeader='" + authHeader + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", secondaryId='" + secondaryId + '\'' +
                '}';
    }
}
