/*
 * Sends the device's system tags, produced by AnalyticsManager.getDeviceTags, to the tag creation
 * endpoint with isSystemTag set to true. run resolves the app name, device identifier, token type
 * and bearer token from the stored registration row, or from the deviceInfo preferences when no
 * row exists, in the same way as CustomTagRegistrationTask. SystemTagCallback records the result
 * in the systemTagSent flag instead of reporting it to a listener.
 */
package push;

import android.content.Context;

import app.storage.ApiEntry;
import app.storage.RegistrationEntry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SystemTagRegistrationTask implements Runnable {
    public final AnalyticsManager pushClient;
    public final Context context;

    public SystemTagRegistrationTask(AnalyticsManager pushClient, Context context) {
        this.pushClient = pushClient;
        this.context = context;
    }




    @Override
    public void run() {
        try {
            RegistrationEntry registrationEntry = pushClient.getFirstStoredEvent(context);
            String authToken;
            String tokenType;
            String deviceId;
            String appName;
            // A stored row supplies all four values, including the app name; its fcmToken field is
            // the one sent as deviceId.
            if (registrationEntry != null) {
                authToken = "Bearer " + registrationEntry.deviceId;
                tokenType = registrationEntry.authTokenType;
                deviceId = registrationEntry.fcmToken;
                appName = registrationEntry.appName;
            } else {
                String authHeader = AnalyticsManager.deviceInfo.getAuthHeader();
                String storedAppName = AnalyticsManager.deviceInfo.getAppName();
                // Without a saved AUTH_HEADER, the token is "Bearer " plus the device ID and the
                // type is FCM_ANDROID. Both branches below take the app name from preferences.
                if (authHeader == null) {
                    authToken = "Bearer " + AnalyticsManager.deviceInfo.getDeviceId();
                    tokenType = "FCM_ANDROID";
                } else {
                    authToken = authHeader;
                    tokenType = AnalyticsManager.getInstance().getDeviceInfo().getAuthTokenType();
                }
                if (tokenType.equalsIgnoreCase("FCM_ANDROID")) {
                    deviceId = AnalyticsManager.deviceInfo.getFcmToken();
                    appName = storedAppName;
                } else {
                    deviceId = AnalyticsManager.deviceInfo.getDeviceId();
                    appName = storedAppName;
                }
            }
            ApiEntry apiEntry = this.pushClient.getTransEventDao(this.context);
            String baseUrl = apiEntry != null ? apiEntry.createTag : pushClient.baseUrl+"/v1/tags/createTags";
            JSONArray tags = AnalyticsManager.getDeviceTags(pushClient,context);
            JSONObject tagObject = new JSONObject();
            tagObject.put("appName", appName);
            // System tags are tied only to the device, so customerId is always the literal "null".
            tagObject.put("customerId", "null");
            tagObject.put("deviceId", deviceId);
            tagObject.put("isSystemTag", true);
            tagObject.put("tag", tags);
            tagObject.toString();
            // pushClient.reporter must be non-null here; FcmTokenSender creates one before it
            // starts this task.
            pushClient.reporter.createTags(baseUrl, tagObject.toString(), tokenType, authToken, new SystemTagCallback());
        } catch (JSONException e) {
            // A JSON error ends the task without changing the systemTagSent flag.
            e.printStackTrace();
        }

    }
}
