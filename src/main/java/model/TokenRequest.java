/*
 * Write-only holder: setters fill private fields and Gson reads those fields directly, so the JSON
 * keys are the field names. Fields never set stay null, and Gson leaves them out by default.
 */
package model;

/**
 * The FCM token registration body, serialised by Gson.
 */
public class TokenRequest {
    private String advertisingId;
    private String secondaryId;
    private String fcmToken;
    /**
     * Kept as a string, so the caller chooses its format.
     */
    private String timestamp;
    private String appName;
    private String packageName;

    public void setAdvertisingId(String advertisingId) {
        this.advertisingId = advertisingId;
    }

    public void setSecondaryId(String secondaryId) {
        this.secondaryId = secondaryId;
    }

    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
