/*
 * Registers the device's FCM token with the server and, on success, stores the registration
 * locally and starts system tag registration. run checks the inputs, builds a TokenRequest
 * serialized with Gson and sends it through pushClient.reporter.sendFcmToken to the URL from the
 * stored API entry. On status 200 the callback writes the device ID, bearer header, token type,
 * app name, FCM token and secondary ID to the PUSH_CLI_PREFS preferences, replaces the
 * registration row in the database and reports to the listener. If the systemTagSent flag is not
 * yet set, it then runs a SystemTagRegistrationTask on a one-shot executor. Each path shown
 * reports through AnalyticsManager.logResponse with a status or error code.
 */
package push;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import app.storage.RegistrationDao;
import app.storage.RegistrationEntry;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import com.google.gson.Gson;
import com.galsavik.analytics.model.TransEventDatabase;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import prefs.PreferenceWriter;

import model.ResponseListener;
import model.TokenRequest;

public final class FcmTokenSender implements Runnable {
    public final AnalyticsManager pushClient;
    public final String advertisingId;
    public final String fcmToken;

    public final String packageName;

    public final String secondaryId;
    public final String appName;

    public final Context context;
    public final ResponseListener listener;

    public FcmTokenSender(AnalyticsManager pushClient, String advertisingId, String fcmToken, String packageName, String secondaryId, String appName, Context context, ResponseListener responseListener) {
        this.pushClient = pushClient;
        this.advertisingId = advertisingId;
        this.fcmToken = fcmToken;
        this.packageName = packageName;
        this.secondaryId = secondaryId;
        this.appName = appName;
        this.context = context;
        this.listener = responseListener;
    }

    @Override // java.lang.Runnable
    public void run() {
        final String errorMessage;
        try {
            // A missing advertising ID, FCM token or package name stops the request before
            // anything is sent; the listener gets code "003" with the message chosen below.
            if (TextUtils.isEmpty(this.advertisingId) || TextUtils.isEmpty(this.fcmToken) || TextUtils.isEmpty(this.packageName)) {
                if (TextUtils.isEmpty(this.advertisingId)) {
                    errorMessage = "Request not sent, advid is empty";
                } else if (TextUtils.isEmpty(this.secondaryId)) {
                    errorMessage = "Request not sent, secondaryId is empty";
                } else if (TextUtils.isEmpty(this.fcmToken)) {
                    errorMessage = "Request not sent, fcmToken is empty";
                } else if (TextUtils.isEmpty(this.packageName)) {
                    errorMessage = "Request not sent, packageName is empty";
                } else {
                    errorMessage = "No Values";
                }
                Log.e("PushSDK", errorMessage);
                AnalyticsManager.logResponse(this.pushClient, "sendFCMToken", "", "003", errorMessage, this.listener);
                return;
            }
            // Kept for the log entries of the later outcomes, so responses can be matched to the
            // values that were sent.
            final String requestInfo = "AdvId: " + this.advertisingId + " SecondaryID: " + this.secondaryId + " fcmToken: " + this.fcmToken + " package: " + this.packageName;
            Gson gson = new Gson();
            TokenRequest tokenRequest = new TokenRequest();
            tokenRequest.setAdvertisingId(this.advertisingId);
            tokenRequest.setSecondaryId(this.secondaryId);
            tokenRequest.setFcmToken(this.fcmToken);
            // Formatted as yyyy-MM-dd HH:mm:ss in the device's default time zone; the English
            // locale keeps the digits Western.
            tokenRequest.setTimestamp(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date()));
            tokenRequest.setAppName(this.appName);
            tokenRequest.setPackageName(this.packageName);
            // The system HTTP user agent string is passed along with the request.
            String property = System.getProperty("http.agent");
            gson.toJson(tokenRequest);
            if (this.pushClient.reporter != null) {
                // getTransEventDao must return a stored API entry here; a null entry throws, and
                // the catch block reports it with code "011".
                this.pushClient.reporter.sendFcmToken(this.pushClient.getTransEventDao(this.context).fcmRegistration, gson.toJson(tokenRequest), property, this.secondaryId, this.listener, new Callback() {
                    @Override // okhttp3.Callback
                    public void onResponse(Call call, Response httpResponse) throws IOException {
                        // Any status other than 200 reports the code and raw body and skips all
                        // local storage, so values stored earlier stay in place.
                        if (httpResponse.code() != 200) {
                            AnalyticsManager analyticsManager = FcmTokenSender.this.pushClient;
                            StringBuilder sb = new StringBuilder();
                            sb.append(httpResponse.code());
                            sb.append("");
                            String statusCode = sb.toString();
                            String info = requestInfo;
                            ResponseBody responseBody = httpResponse.body();
                            AnalyticsManager.logResponse(analyticsManager, "sendFCMToken", info, statusCode, responseBody != null ? responseBody.string() : "Empty Response body", FcmTokenSender.this.listener);
                            return;
                        }
                        // Points the shared device info at this task's context so the writes below
                        // go to its preferences.
                        AnalyticsManager.deviceInfo.context = FcmTokenSender.this.context;
                        if (AnalyticsManager.deviceInfo.hasContext()) {
                            // Stores the advertising ID as DEVICE_ID and a bearer header built
                            // from it, e.g. advertising ID A gives "Bearer A". The tag tasks read
                            // these values when no registration row exists.
                            PreferenceWriter.putString(AnalyticsManager.deviceInfo.context, "PUSH_CLI_PREFS", 0, "DEVICE_ID", FcmTokenSender.this.advertisingId);
                        }
                        if (AnalyticsManager.deviceInfo.hasContext()) {
                            SharedPreferences.Editor editor = AnalyticsManager.deviceInfo.context.getSharedPreferences("PUSH_CLI_PREFS", 0).edit();
                            editor.putString("AUTH_HEADER", "Bearer " + FcmTokenSender.this.advertisingId);
                            editor.apply();
                        }
                        if (AnalyticsManager.deviceInfo.hasContext()) {
                            PreferenceWriter.putString(AnalyticsManager.deviceInfo.context, "PUSH_CLI_PREFS", 0, "AuthTokenType", "FCM_ANDROID");
                        }
                        if (AnalyticsManager.deviceInfo.hasContext()) {
                            PreferenceWriter.putString(AnalyticsManager.deviceInfo.context, "PUSH_CLI_PREFS", 0, "APP_NAME", FcmTokenSender.this.appName);
                        }
                        if (AnalyticsManager.deviceInfo.hasContext()) {
                            PreferenceWriter.putString(AnalyticsManager.deviceInfo.context, "PUSH_CLI_PREFS", 0, "FCM_TOKEN", FcmTokenSender.this.fcmToken);
                        }
                        if (AnalyticsManager.deviceInfo.hasContext()) {
                            PreferenceWriter.putString(AnalyticsManager.deviceInfo.context, "PUSH_CLI_PREFS", 0, "SECONDARY_ID", FcmTokenSender.this.secondaryId);
                        }
                        // Registration is kept as a single row with rowId 1: deleteAll followed by
                        // insert replaces any previous registration instead of adding another.
                        RegistrationDao registrationDao = TransEventDatabase.getInstance(FcmTokenSender.this.context).registrationDao();
                        RegistrationEntry registrationEntry = new RegistrationEntry();
                        registrationEntry.rowId = 1;
                        registrationEntry.appName = FcmTokenSender.this.appName;
                        registrationEntry.fcmToken = FcmTokenSender.this.fcmToken;
                        registrationEntry.authTokenType = "FCM_ANDROID";
                        registrationEntry.secondaryId = FcmTokenSender.this.secondaryId;
                        registrationEntry.authHeader = "Bearer " + FcmTokenSender.this.advertisingId;
                        registrationEntry.deviceId = FcmTokenSender.this.advertisingId;
                        registrationDao.deleteAll();
                        registrationDao.insert(registrationEntry);
                        AnalyticsManager.deviceInfo.getDeviceId();
                        AnalyticsManager.deviceInfo.getAuthHeader();
                        AnalyticsManager.deviceInfo.getAppName();
                        if (AnalyticsManager.deviceInfo.hasContext()) {
                            AnalyticsManager.deviceInfo.context.getSharedPreferences("PUSH_CLI_PREFS", 0).getString("SECONDARY_ID", null);
                        }
                        AnalyticsManager resultManager = FcmTokenSender.this.pushClient;
                        StringBuilder codeBuilder = new StringBuilder();
                        codeBuilder.append(httpResponse.code());
                        codeBuilder.append("");
                        String successCode = codeBuilder.toString();
                        String successInfo = requestInfo;
                        ResponseBody successBody = httpResponse.body();
                        // The success path also reports through logResponse, passing the server's
                        // raw body as the message.
                        AnalyticsManager.logResponse(resultManager, "sendFCMToken", successInfo, successCode, successBody != null ? successBody.string() : "Empty Response body", FcmTokenSender.this.listener);
                        // Without a context the system tags are treated as not sent yet
                        boolean systemTagSent = AnalyticsManager.deviceInfo.hasContext()
                                && AnalyticsManager.deviceInfo.context.getSharedPreferences("PUSH_CLI_PREFS", 0).getBoolean("systemTagSent", false);
                        // System tags are sent only while the stored flag is false.
                        // SystemTagCallback sets it to true on a 200 response and to false
                        // otherwise, so a failed attempt is tried again after the next successful
                        // token registration.
                        if (!systemTagSent) {
                            AnalyticsManager tagManager = FcmTokenSender.this.pushClient;
                            Context applicationContext = tagManager.appContext;
                            AnalyticsManager.deviceInfo.context = applicationContext.getApplicationContext();
                            // Creates a reporter when the client has none, because
                            // SystemTagRegistrationTask posts through it.
                            if (tagManager.reporter == null) {
                                Object lock = PushApiClient.LOCK;
                                AnalyticsManager.deviceInfo.getAuthHeader();
                                tagManager.reporter = new PushApiClient();
                            }
                            // A new single-thread executor runs the task; calling shutdown after
                            // execute lets the queued task finish and then releases the thread.
                            ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
                            executor.execute(new SystemTagRegistrationTask(tagManager, applicationContext));
                            executor.shutdown();
                        }
                    }

                    @Override // okhttp3.Callback
                    public void onFailure(Call call, IOException iOException) {
                        // Code "012" marks a transport failure for the token request; nothing is
                        // stored.
                        AnalyticsManager.logResponse(FcmTokenSender.this.pushClient, "sendFCMToken", requestInfo, "012", "Failure: " + iOException.getMessage(), FcmTokenSender.this.listener);
                    }
                });
                return;
            }
            // Without a reporter nothing is sent, and the listener gets code "013".
            Log.e("PushSDK", "sendFCMToken: httpRequestHandler is null");
            AnalyticsManager.logResponse(this.pushClient, "sendFCMToken", requestInfo, "013", "httpRequestHandler is null ", this.listener);
        } catch (Exception e) {
            // Any exception while preparing or sending, including a missing API entry, is reported
            // with code "011".
            Log.e("PushSDK", "Error occurred while sending fcmToken " + Log.getStackTraceString(e));
            AnalyticsManager.logResponse(this.pushClient, "sendFCMToken", "", "011", "Init Exception: " + e.getMessage(), this.listener);
        }
    }
}
