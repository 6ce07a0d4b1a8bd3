/*
 * Holds the push SDK's analytics entry points on one lazily created singleton. It resolves the
 * environment and endpoint URLs, builds device tag lists, and turns event codes or message events
 * into records that are dispatched or queued for batch upload. trackEvent builds the pipeline
 * (database, dispatcher, handler thread, uploader) on the shared AnalyticsState once, guarded by
 * state.initialized, and then posts each event to the dispatcher's worker. logEvent instead writes
 * message events to the transactional event database and asks the batch scheduler to run. The
 * static deviceInfo store and environment string are shared by every instance, and appContext is
 * assigned in this class only by getTransEventDao and getFirstStoredEvent.
 */
package push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import analytics.AnalyticsState;
import analytics.ConnectionCallback;

import app.dispatch.ApiCall;

import app.storage.ApiEntry;
import app.storage.RegistrationEntry;

import model.ResponseListener;

import com.galsavik.analytics.model.AppEventDatabase;
import com.galsavik.analytics.model.TransEventDatabase;

import logging.CollectionUtils;

import prefs.PreferenceWriter;

import solver.EventTypeNames;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AnalyticsManager class helps to collect events of the SDK.
 */
public class AnalyticsManager {
    /**
     * Current environment name, shared statically; initUploader and initEnvironment overwrite it
     * with a non-empty "env" value from Settings.Global, and an empty or "PROD" value selects the
     * production endpoints.
     */
    public static String environment = "PROD";
    /**
     * Shared preference store for device details, created by the first constructor call and reused
     * by every instance; several methods reassign its context before reading it.
     */
    public static PreferenceStore deviceInfo;
    /**
     * Opened lazily from appContext by the first method that needs it, then reused.
     */
    public TransEventDatabase transEventDb;
    public PushApiClient reporter;
    public Context appContext = null;
    /**
     * Empty until initEnvironment picks the endpoints; initEnvironment also treats a non-empty
     * baseUrl or fcmUrl as the sign that it has run before.
     */
    public String baseUrl = "";
    public String fcmUrl = "";

    /**
     * Creates the static store only if no earlier instance did, so all instances share one
     * PreferenceStore.
     */
    public AnalyticsManager() {
        if (deviceInfo == null)
            deviceInfo = new PreferenceStore();
    }

    public static AnalyticsManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Logs the outcome of an API call and passes it on to the listener, if any.
     */
    public static void logResponse(AnalyticsManager manager, String apiName, String category, String responseCode,
                                   String message, ResponseListener listener) {
        // A null code or message is logged as empty text rather than the word null.
        CollectionUtils.log("PushSDK", category,
                apiName + ": Response code is " + (responseCode != null ? responseCode : "")
                        + ", Message: " + (message != null ? message : ""));
        // The listener gets onError for every logged response, whatever the code, after the line
        // has been logged.
        if (listener != null) {
            listener.onError(responseCode, message);
        }
    }

    /**
     * Collects device details as a list of tagName/tagValue pairs.
     */
    public static JSONArray getDeviceTags(AnalyticsManager manager, Context context) throws JSONException {
        // Builds one tagName/tagValue object per detail in a fixed order; most tags are skipped
        // when their value is empty, but MNC and App Version are always added.
        JSONArray tags = new JSONArray();
        PreferenceStore store = deviceInfo;
        // Points the shared static store at the caller's context, which stays in place for later
        // users of deviceInfo.
        store.context = context;
        String subscriberId;
        if (store.hasContext()) {
            // The subscriber id comes from the "subId" key of PUSH_CLI_PREFS and defaults to an
            // empty string when unset.
            subscriberId = store.context.getSharedPreferences("PUSH_CLI_PREFS", 0).getString("subId", "");
        } else {
            subscriberId = null;
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String networkOperatorName = telephonyManager.getNetworkOperatorName();
        if (!TimeZone.getDefault().getDisplayName().isEmpty()) {
            JSONObject tag = new JSONObject();
            tag.put("tagName", "Timezone");
            tag.put("tagValue", TimeZone.getDefault().getDisplayName());
            tags.put(tag);
        }
        if (!networkOperatorName.isEmpty()) {
            JSONObject tag = new JSONObject();
            tag.put("tagName", "Network carrier");
            tag.put("tagValue", networkOperatorName);
            tags.put(tag);
        }
        String osVersion = Build.VERSION.RELEASE;
        if (!osVersion.isEmpty()) {
            JSONObject tag = new JSONObject();
            tag.put("tagName", "OS version");
            tag.put("tagValue", osVersion);
            tags.put(tag);
        }
        String manufacturer = Build.MANUFACTURER;
        if (!manufacturer.isEmpty()) {
            JSONObject tag = new JSONObject();
            tag.put("tagName", "Device Brand Name");
            tag.put("tagValue", manufacturer);
            tags.put(tag);
        }
        String model = Build.MODEL;
        if (!model.isEmpty()) {
            JSONObject tag = new JSONObject();
            tag.put("tagName", "Model Name");
            tag.put("tagValue", model);
            tags.put(tag);
        }
        String deviceType;
        // A non-empty device subtype from the store wins; otherwise the type is "Android", so this
        // tag is always present.
        if (!deviceInfo.getDeviceSubType().isEmpty()) {
            deviceType = deviceInfo.getDeviceSubType();
        } else {
            deviceType = "Android";
        }
        if (!deviceType.isEmpty()) {
            JSONObject tag = new JSONObject();
            tag.put("tagName", "Device Type");
            tag.put("tagValue", deviceType);
            tags.put(tag);
        }
        JSONObject mncTag = new JSONObject();
        mncTag.put("tagName", "MNC");
        // The MNC is read from manager.appContext, not from the context argument, so that field
        // has to be set before this call; it is stored as a number, not a string.
        mncTag.put("tagValue", manager.appContext.getResources().getConfiguration().mnc);
        tags.put(mncTag);
        String networkCountryIso = telephonyManager.getNetworkCountryIso();
        // Falls back to the locale's country when the network reports none
        String country = networkCountryIso.isEmpty()
                ? context.getResources().getConfiguration().locale.getCountry() : networkCountryIso;
        if (!country.isEmpty()) {
            JSONObject tag = new JSONObject();
            tag.put("tagName", "Country");
            tag.put("tagValue", country);
            tags.put(tag);
        }
        if (!subscriberId.isEmpty()) {
            JSONObject tag = new JSONObject();
            tag.put("tagName", "BPID");
            tag.put("tagValue", subscriberId);
            tags.put(tag);
        }
        // Always added, with the same hard-coded version string that getEventReady sends as
        // sdkVersion.
        JSONObject versionTag = new JSONObject();
        versionTag.put("tagName", "App Version");
        versionTag.put("tagValue", "2.3.24.6");
        tags.put(versionTag);
        return tags;
    }

    /**
     * Tracks the event in our system
     *
     * @param eventType Code of the event to log
     * @param context   Instance of android application context
     */
    public void trackEvent(Context context, int eventType) {
        // Set up the analytics pipeline once
        AnalyticsState state = AnalyticsState.getInstance();
        // The shared state always takes the newest context, even when setup has already run.
        state.context = context;
        try {
            // Setup runs only while analytics is enabled and not yet initialized; if it throws,
            // the error is logged and the flag stays false, so the next call attempts setup again.
            if (PreferenceStore.getInstance(context).isAnalyticsEnabled() && !state.initialized) {
                state.preferences = TransPreferences.Holder.INSTANCE;
                state.preferences.context = context;
                state.eventBuffer = new EventBuffer();
                state.database = AppEventDatabase.getInstance(state.context);
                state.config = state.preferences.getConfig();
                ConnectionCallback connectionCallback = new ConnectionCallback(state, context);
                state.dispatcher = new EventDispatcher(connectionCallback);
                // Event work gets its own HandlerThread, so posts to state.handler run off the
                // caller's thread.
                HandlerThread thread = new HandlerThread("eventHandlerThread");
                thread.start();
                state.handler = new Handler(thread.getLooper());
                EventUploader uploader = EventUploader.Holder.INSTANCE;
                state.uploader = uploader;
                // The uploader is given the same EventBuffer instance as the state before start()
                // runs.
                uploader.eventBuffer = state.eventBuffer;
                uploader.context = context;
                uploader.start();
                // Set last, so a failure anywhere above leaves the pipeline to be built again on
                // the next call.
                state.initialized = true;
            }
        } catch (Exception e) {
            Log.e("PushSDK", "Error occurred while initializing analytics", e);
        }
        // getEventReady returns null when building the event throws, and then only the log line
        // below is written.
        String eventName = EventTypeNames.getName(eventType);
        final AppEvent event = getEventReady(context, eventType, eventName);
        if(event != null)
        {
            AnalyticsState currentState = AnalyticsState.getInstance();
            try {
                // Enablement is checked again for each event, so with analytics off nothing is
                // posted even after setup; any exception here is logged and the event is dropped.
                if (PreferenceStore.getInstance(currentState.context).isAnalyticsEnabled()) {
                    EventDispatcher dispatcher = currentState.dispatcher;
                    // The task carries the event name, its attribute map and the dispatcher's
                    // listener, and is posted to dispatcher.worker rather than run inline.
                    EventDispatchTask task =
                            new EventDispatchTask(event.eventName, event.attribute, dispatcher.listener);
                    dispatcher.worker.post(task);
                }
            } catch (Exception e) {
                Log.e("PushSDK", "Error occurred while creating event", e);
            }
        }else {
            Log.e("PushSDK", "event for eventType : " + EventTypeNames.getName(eventType));
        }
    }

    /**
     * Both branches end with deviceId and appName attributes. With a stored registration row,
     * deviceId is its fcmToken and appName its appName; without one, appName comes from the store
     * and deviceId is the FCM token when the auth token type equals "FCM_ANDROID" in any case,
     * else the device id. The shared call after the if adds the second attribute of each pair.
     */
    private AppEvent getEventReady(final Context context, final int eventType, final String eventName) {
        AppEvent response;
        try {
            PreferenceStore deviceInfo = getInstance().getDeviceInfo();
            deviceInfo.context = context;
            response = new AppEvent();
            response.attribute = new HashMap<>();
            RegistrationEntry storedEvent = getInstance().getFirstStoredEvent(context);
            String attributeName;
            String attributeValue;
            if (null != storedEvent) {
                response.addAttribute("deviceId", storedEvent.fcmToken);
                attributeValue = storedEvent.appName;
                attributeName = "appName";
            } else {
                response.addAttribute("appName", deviceInfo.getAppName());
                attributeValue = deviceInfo.getAuthTokenType().equalsIgnoreCase("FCM_ANDROID") ? deviceInfo.getFcmToken() : deviceInfo.getDeviceId();
                attributeName = "deviceId";
            }

            response.addAttribute(attributeName, attributeValue);
            // One millisecond reading serves both as the timestamp attribute and as eventId, e.g.
            // 1234 ms gives "1234" for each.
            long timeStamp = System.currentTimeMillis();
            response.addAttribute("timestamp", String.valueOf(timeStamp));
            response.addAttribute("eventName", eventName);
            response.eventId = String.valueOf(timeStamp);
            response.eventName = eventName;
            // Only "App Installed" and "App Crashed", compared ignoring case, also get a two-entry
            // properties list: appVersion from TransPreferences and sdkVersion set to the
            // hard-coded version.
            if (response.eventName.equalsIgnoreCase("App Installed") || response.eventName.equalsIgnoreCase("App Crashed")) {
                TransPreferences transPreferences = TransPreferences.Holder.INSTANCE;
                transPreferences.context = context;
                List<androidx.appcompat.widget.k_2> propertyList = new ArrayList<>();
                androidx.appcompat.widget.k_2 property = new androidx.appcompat.widget.k_2(22);
                property.u = "appVersion";
                List<String> propertyValuesList = new ArrayList<>();
                propertyValuesList.add(transPreferences.getAppVersion());
                ((ArrayList) property.v).addAll(propertyValuesList);
                propertyList.add(property);
                androidx.appcompat.widget.k_2 property2 = new androidx.appcompat.widget.k_2(22);
                property2.u = "sdkVersion";
                List<String> propertyValuesList2 = new ArrayList<>();
                propertyValuesList2.add("2.3.24.6");
                ((ArrayList) property2.v).addAll(propertyValuesList2);
                propertyList.add(property2);
                response.addAttribute("properties", propertyList);
            }

        } catch (Exception e) {
            // Any failure while building is printed and logged, and null is returned so trackEvent
            // skips dispatch.
            e.printStackTrace();
            Log.e("PushSDK", "Exception in getEventReady method for eventType: " + eventName);
            response = null;
        }
        return response;
    }

    /**
     * A non-null context is stored on the singleton first; the database is opened from appContext
     * only on first use, and initUploader treats the returned ApiEntry as possibly null.
     */
    public ApiEntry getTransEventDao(Context context) {
        if (context != null) {
            getInstance().appContext = context;
        }
        if (null == transEventDb)
            transEventDb = TransEventDatabase.getInstance(appContext);
        return transEventDb.transEventDao().getApi();
    }

    // Method to return internal preferences to store data
    public PreferenceStore getDeviceInfo() {
        // Only fills in a missing context, so a context set earlier by another caller is kept.
        if (!deviceInfo.hasContext())
            deviceInfo.context = appContext;
        return deviceInfo;
    }

    /**
     * Returns the first row of the registration table, or null when the DAO returns null or an
     * empty list; which row is first depends on getAll's order.
     */
    public RegistrationEntry getFirstStoredEvent(Context context) {
        List<RegistrationEntry> events;
        if (context != null) {
            getInstance().appContext = context;
        }
        if (null == transEventDb)
            transEventDb = TransEventDatabase.getInstance(appContext);
        events = transEventDb.registrationDao().getAll();
        if (null != events && events.size() > 0)
            return events.get(0);
        return null;
    }

    /**
     * Writes batch timeout 1000, max retry 3, subscriber id and version into PUSH_TRANS_CLI_PREFS,
     * each only if the transactional preferences are initialized, then sets the analytics URL on
     * the ApiCall.
     */
    public void initUploader(Context context) {
        ApiCall apiCall =  new ApiCall(context);
        TransPreferences preferences = (TransPreferences) apiCall.preferences;
        if (preferences.isInitialized()) {
            SharedPreferences.Editor editor = preferences.context.getSharedPreferences("PUSH_TRANS_CLI_PREFS", 0).edit();
            editor.putInt("BATCH_TIMEOUT", 1000);
            editor.apply();
        }
        if (preferences.isInitialized()) {
            SharedPreferences.Editor editor = preferences.context.getSharedPreferences("PUSH_TRANS_CLI_PREFS", 0).edit();
            editor.putInt("MAX_RETRY", 3);
            editor.apply();
        }
        String subscriberId = getInstance().getDeviceInfo().getDeviceId();
        if (preferences.isInitialized()) {
            PreferenceWriter.write(preferences.context, "PUSH_TRANS_CLI_PREFS", 0, "SUBSCRIBER_ID", subscriberId);
        }
        String appVersion = "2.3.24.6";
        if (preferences.isInitialized()) {
            PreferenceWriter.write(preferences.context, "PUSH_TRANS_CLI_PREFS", 0, "APP_VERSION", appVersion);
        }
        // A non-empty "env" global setting overrides the static environment for every instance.
        String aEnv = Settings.Global.getString(context.getContentResolver(), "env");
        String url;
        if (!TextUtils.isEmpty(aEnv)) {
            environment = aEnv;
        }
        // A stored ApiEntry's analytics URL takes priority over the environment defaults; with no
        // entry and env "sit", the case-insensitive match picks the SIT URL.
        ApiEntry apiEntry = getTransEventDao(context);
        if (apiEntry != null) {
            url = apiEntry.analytics;
        } else {
            if (TextUtils.isEmpty(environment) || environment.equalsIgnoreCase("PROD")) {
                url = "https://events.example/v1/device/analytics";

            } else if (environment.equalsIgnoreCase("Preprod")) {
                url = "https://stg-events.example/v1/device/analytics";
            } else if (environment.equalsIgnoreCase("SIT")) {
                url = "http://203.0.113.10:8087/v1/device/analytics";
            } else {
                // An unknown environment name logs an error and returns before setUrl, leaving the
                // ApiCall's URL as it was.
                Log.e("PushSDK", "Invalid Environment found");
                return;
            }
        }
        apiCall.setUrl(url);
    }

    /**
     * Queues a message event (MessageReceived, MessageDisplayed, MessageClicked ...) as a system
     * event in the TransEventDatabase and makes sure the batch worker will upload it.
     */
    public void logEvent(events.MessageEvent event) {
        try {
            // Entries reuse the message event's timestamp as their id and always carry type
            // "SYSTEM"; the database, if not yet open, and the scheduler both use appContext, so
            // it must be set first.
            app.storage.TransEventEntry entry = new app.storage.TransEventEntry();
            entry.eventId = event.timestamp;
            entry.eventName = event.eventName;
            entry.eventType = "SYSTEM";
            entry.attributes = event.data;
            if (null == transEventDb)
                transEventDb = TransEventDatabase.getInstance(appContext);
            transEventDb.apiDao().insert(entry);
            BatchScheduler scheduler = BatchScheduler.InstanceHolder.INSTANCE;
            scheduler.context = appContext;
            // The scheduler is asked for a batch run after each insert; any failure here or above
            // is logged with the event name and the event is not retried.
            scheduler.scheduleBatchWorker();
        } catch (Exception e) {
            Log.e("PushSDK", "Error occurred while logging event " + event.eventName, e);
        }
    }

    public interface Listener {

    }

    /**
     * Builds a flat string map of tag, origin, device id, message text and timestamp, and hands it
     * to CollectionUtils.postLog with true; a null device id is sent as the text "null".
     */
    public void sendLogToAkamai(String TAG, com.google.android.material.datepicker.b_2 errorMessage, String urlPath) {
        HashMap<String, String> errorData = new HashMap<>();
        try {
            PreferenceStore deviceInfo = getInstance().getDeviceInfo();
            errorData.put("TAG", TAG);
            errorData.put("origin", urlPath);
            String deviceId = deviceInfo.getDeviceId();
            errorData.put("deviceId", deviceId == null ? "null" : deviceId);
            errorData.put("errorMessage", "null");
            errorData.put("message", errorMessage.toString());

            Date date = new Date(System.currentTimeMillis());
            // Formatting the date to string
            SimpleDateFormat simpleDateFormat =
                    new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
            String strDate = simpleDateFormat.format(date);
            errorData.put("timestamp", strDate);

            CollectionUtils.postLog(errorData, true);
        } catch (Exception e) {
            // Failures are only logged with the stack trace; nothing is rethrown.
            Log.e("PushSDK", "Error occurred while sending log to akamai " + Log.getStackTraceString(e));
        }
    }

    /**
     * Picks baseUrl and fcmUrl on the singleton for the current environment and records that
     * environment under "Environment" in PUSH_CLI_PREFS; the stored value is compared before being
     * overwritten at the end.
     */
    public void initEnvironment(Context context) {
        String aEnv = Settings.Global.getString(context.getContentResolver(), "env");
        if (!TextUtils.isEmpty(aEnv)) {
            environment = aEnv;
        }
        // Only once a URL is set: when the stored environment is non-empty and differs from the
        // current one, ignoring case, all of PUSH_CLI_PREFS is cleared, e.g. stored "SIT" with
        // current "PROD". With both URLs still empty nothing is cleared.
        if (deviceInfo != null && (!this.baseUrl.isEmpty() || !this.fcmUrl.isEmpty())) {
            deviceInfo.context = context;
            if (!TextUtils.isEmpty(deviceInfo.getEnvironment()) && !deviceInfo.getEnvironment().equalsIgnoreCase(environment)) {
                deviceInfo.getEnvironment();
                if (deviceInfo.hasContext()) {
                    SharedPreferences mSharedPreference = deviceInfo.context.getSharedPreferences("PUSH_CLI_PREFS", Context.MODE_PRIVATE);
                    mSharedPreference.edit().clear().apply();
                }
            }
        }
        // Empty or "PROD" selects production, "Preprod" and "SIT" their own hosts, and any other
        // name calls errorLogs and leaves both URLs unchanged.
        if (!TextUtils.isEmpty(environment) && !environment.equalsIgnoreCase("PROD")) {
            if (environment.equalsIgnoreCase("Preprod")) {
                getInstance().baseUrl = "https://stg-events.example";
                getInstance().fcmUrl = "https://stg-fcm.example";
            } else if (environment.equalsIgnoreCase("SIT")) {
                getInstance().baseUrl = "http://203.0.113.10:8087";
                getInstance().fcmUrl = "http://203.0.113.10:3006";
            } else {
                errorLogs(context);
            }
        } else {
            getInstance().baseUrl = "https://events.example";
            getInstance().fcmUrl = "https://fcm.example";
        }
        // Saved after the URLs are chosen so the next call can detect a switch; skipped when the
        // store has no context.
        String previousEnv = environment;
        if (deviceInfo != null && deviceInfo.hasContext()) {
            PreferenceWriter.write(deviceInfo.context, "PUSH_CLI_PREFS", 0, "Environment", previousEnv);
        }
    }

    /**
     * Gathers package name, device id, time and model, then runs InternetCheckTask on a one-thread
     * executor; a timeout or exception from the check counts as no connection and is logged.
     */
    private void errorLogs(Context context) {
        String urlPath = context.getPackageName();
        try {
            String deviceId = getInstance().getDeviceInfo().getDeviceId();
            if(TextUtils.isEmpty(deviceId)){}
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            String strDate = sdf.format(cal.getTime());
            String model = Build.MODEL;
            String url = "https://logs.example/err/<PACKAGE_NAME>/an_err.gif".replace("<PACKAGE_NAME>", urlPath);
            boolean isInternetAvailable = false;

            ExecutorService executor = Executors.newFixedThreadPool(1);
            Future<Boolean> future = executor.submit(new InternetCheckTask());
            // Shutting down right after submit lets the queued check finish and lets the pool's
            // thread end afterwards.
            executor.shutdown();
            try {
                // Waits at most two seconds for the connectivity check
                isInternetAvailable = future.get(2, TimeUnit.SECONDS);
            } catch (Exception ignored) {
            }
            if (isInternetAvailable) {
                new PushApiClient();
            } else {
                Log.e("PushSDK", "Internet not available while sending logs");
            }
        } catch (Exception e) {
            Log.e("PushSDK", "Error while framing errorLogs: " + e);
        }
    }

    // Called lazily
    public static final class InstanceHolder {
        /**
         * Created when InstanceHolder is first loaded by getInstance; class initialization by the
         * JVM makes this happen once across threads.
         */
        public static final AnalyticsManager INSTANCE = new AnalyticsManager();
    }
}
