/*
 * Sends tags supplied by the caller, for one customer or device, to the tag creation endpoint and
 * reports the result to a ResponseListener. run resolves credentials from the stored registration
 * row returned by pushClient.getFirstStoredEvent, falling back to values in
 * AnalyticsManager.deviceInfo when there is no row. It then builds a JSON body from the trimmed
 * tag names and values and posts it through pushClient.reporter.createTags. The outcome arrives in
 * the okhttp Callback, which passes the status code and server message to
 * AnalyticsManager.logResponse; a transport failure is reported with code "013".
 */
package push;

import android.content.Context;

import app.storage.ApiEntry;
import app.storage.RegistrationEntry;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import model.ResponseListener;
import model.TagEntry;

/**
 * A runnable task that sends a custom tags to the analytics server.
 */
public final class CustomTagRegistrationTask implements Runnable {

    public final AnalyticsManager pushClient;
    public final Context context;
    /**
     * Raw list whose elements must be TagEntry objects; any other element type fails with a
     * ClassCastException in run.
     */
    public final ArrayList tags;
    public final String appName;
    /**
     * Compared case-insensitively with "SID" to decide whether the customer ID or the device
     * identifier is sent for the tags.
     */
    public final String customerIdType;
    public final String customerId;
    public final ResponseListener callback;

    /**
     * Constructor to initialize the CustomTagRegistrationTask with necessary parameters.
     *
     * @param pushClient     The analytics manager instance.
     * @param context        The application context.
     * @param tags           The list of tags to be registered.
     * @param appName        The name of the application.
     * @param customerIdType The type of customer ID.
     * @param customerId     The customer ID.
     * @param callback       The callback to be notified of response.
     */
    public CustomTagRegistrationTask(AnalyticsManager pushClient, Context context, ArrayList tags, String appName,
                              String customerIdType, String customerId, ResponseListener callback) {
        this.pushClient = pushClient;
        this.context = context;
        this.tags = tags;
        this.appName = appName;
        this.customerIdType = customerIdType;
        this.customerId = customerId;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            RegistrationEntry registrationEntry = pushClient.getFirstStoredEvent(context);
            String authToken;
            String authHeader;
            String deviceId;

            // A stored registration row takes precedence over preference values. Its deviceId
            // becomes the bearer token, its authTokenType is passed as the header argument, and
            // its fcmToken is sent as the device identifier.
            if (registrationEntry != null) {
                authToken = "Bearer " + registrationEntry.deviceId;
                authHeader = registrationEntry.authTokenType;
                deviceId = registrationEntry.fcmToken;
            } else {
                // Without a stored row, a saved AUTH_HEADER is used as the token as it is, and the
                // token type comes from the device info. If no header is saved, the token is
                // "Bearer " plus the device ID and the type is fixed to FCM_ANDROID.
                authToken = AnalyticsManager.deviceInfo.getAuthHeader();
                if (authToken == null) {
                    authToken = "Bearer " + (AnalyticsManager.deviceInfo.getDeviceId());
                    authHeader = "FCM_ANDROID";
                } else {
                    authHeader = AnalyticsManager.getInstance().getDeviceInfo().getAuthTokenType();
                }
                // For FCM_ANDROID the FCM token is sent as the device identifier; for any other
                // type the device ID is sent.
                if (authHeader.equalsIgnoreCase("FCM_ANDROID")) {
                    deviceId = AnalyticsManager.deviceInfo.getFcmToken();
                } else {
                    deviceId = AnalyticsManager.deviceInfo.getDeviceId();
                }
            }

            JSONArray tagsArray = new JSONArray();
            // Names and values are trimmed before sending, e.g. " vip " becomes "vip".
            for (Iterator it = tags.iterator(); it.hasNext(); ) {
                TagEntry tagItem = (TagEntry) it.next();
                JSONObject tagObject = new JSONObject();
                tagObject.put("tagName", tagItem.name.trim());
                tagObject.put("tagValue", tagItem.value.trim());
                tagsArray.put(tagObject);

            }


            JSONObject jSONObject = new JSONObject();
            // Points the shared device info at the client's application context before the request
            // is built.
            AnalyticsManager.deviceInfo.context = pushClient.appContext;
            jSONObject.put("appName", appName);
            // With type SID the body carries the customer ID and the literal string "null" as
            // deviceId. Any other type does the reverse, e.g. type "DEVICE" sends customerId
            // "null" and the resolved device identifier.
            if (customerIdType.equalsIgnoreCase("SID")) {
                jSONObject.put("customerId", customerId);
                jSONObject.put("deviceId", "null");
            } else {
                jSONObject.put("customerId", "null");
                jSONObject.put("deviceId", deviceId);
            }

            // Marks these as user tags; SystemTagRegistrationTask sends the same body shape with
            // true.
            jSONObject.put("isSystemTag", false);
            jSONObject.put("tag", tagsArray);
            jSONObject.toString();
            ApiEntry apiEntry =pushClient.getTransEventDao(context);
            // A stored API entry supplies the tag URL; otherwise the URL is built from baseUrl,
            // e.g. a base of B gives B/v1/tags/createTags.
            String createTagsUrl = apiEntry != null ? apiEntry.createTag : pushClient.baseUrl+"/v1/tags/createTags";
            pushClient.reporter.createTags(createTagsUrl,jSONObject.toString(), authHeader, authToken, new Callback() {
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String message = "";
                    // Reads the optional "message" field from the body; a body without that field
                    // gives an empty string.
                    ResponseBody responseBody = response.body();
                    if (responseBody != null) {
                        String resStr = responseBody.string();
                        // A body that is not a JSON object leaves the message empty and the status
                        // is still reported to the listener.
                        try {
                            JSONObject jsonObject = new JSONObject(resStr);
                            message = jsonObject.optString("message");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Only status 200 counts as success; any other code, e.g. 201 or 400, is
                    // reported as a failed registration with that code.
                    if (response.code() == 200) {
                        AnalyticsManager.logResponse(pushClient, "registerTags", "Tags Registered Successfully", "" + response.code(), (message == null) ? "Empty Response body" : message, callback);

                    } else {
                        AnalyticsManager.logResponse(pushClient, "registerTags", "Tags Registration Failed", "" + response.code(), (message == null) ? "Empty Response body" : message, callback);

                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    // Code "013" marks a transport failure where no HTTP response was received.
                    AnalyticsManager.logResponse(pushClient, "registerTags", "Tags Registration Failed", "013", e.getMessage(), callback);
                    e.printStackTrace();

                }
            });
        } catch (JSONException e) {
            // An error while building the JSON body ends the task without notifying the callback.
            e.printStackTrace();
        }

    }
}
