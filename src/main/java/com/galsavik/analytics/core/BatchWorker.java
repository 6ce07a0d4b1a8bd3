/*
 * Runs as a background job that drains four local event stores (notification, app, behavioral and
 * transactional) and posts them in batches to an analytics endpoint. The constructor reads
 * batching flags and sizes from a stored configuration JSON and connection limits from shared
 * preferences. doWork then loops: it loads credentials, picks one category per round, builds its
 * JSON payload, sends it and deletes the sent rows on success. The loop stops when the stores are
 * empty or the network is down, and hands back a retry when progress stalls or the round limit is
 * passed.
 */
package com.galsavik.analytics.core;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import okhttp3.Response;

import app.storage.AppEventEntry;
import app.storage.CustomEventEntry;
import app.storage.PendingEventEntry;
import app.storage.RegistrationEntry;
import app.storage.TransEventEntry;

import com.galsavik.analytics.model.AppEventDatabase;
import com.galsavik.analytics.model.BehavioralEventDatabase;
import com.galsavik.analytics.model.TransEventDatabase;
import com.galsavik.analytics.model.TransactionalEventDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import push.AnalyticsApiClient;
import push.AppEventAdapter;
import push.BatchScheduler;
import push.EventCounter;
import push.GsonHolder;
import push.PreferenceStore;
import push.TransPreferences;

import dispatch.DispatchPayload;

import util.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The public fields are set once in the constructor and then read by doWork and the payload
 * builders on the same instance; doWork overwrites the credential fields on every round.
 */
public class BatchWorker extends Worker {

  /**
   * Instance-level stop flag; doWork sets it when nothing remains to send or there is no network,
   * and copies it into a local that the loop tests at the top of the next round.
   */
  public boolean finished;
  public boolean compressFormat;
  public String deviceSubType;
  public final String trackUrl;
  public String subscriberId;
  public String eventSource;
  public String clientId;
  public String authToken;
  public String deviceType;
  public final String appVersion;
  /**
   * Per-category batch thresholds. A value above zero means a category is sent only once it holds
   * at least that many rows; zero means any non-empty category is sent; a negative value means the
   * category is never picked.
   */
  public int appBatchSize;
  public int systemBatchSize;
  public int customBatchSize;
  /**
   * Number of consecutive rounds without any newly sent events that doWork tolerates before asking
   * the scheduler to retry.
   */
  public final int maxRetry;

  public int connectionTimeout;
  /**
   * Upper bound on loop rounds in one doWork call; after that many rounds the job returns retry.
   */
  public int processLimit;
  public int retryCount;
  /**
   * Both flags stay false unless the stored configuration parses and sets them, so an absent or
   * unparsable configuration disables analytics entirely.
   */
  public boolean batchingEnabled;
  public boolean analyticsEnabled;
  public final PreferenceStore preferences;

  /**
   * The defaults assigned here are the values used when the configuration or preferences lack an
   * entry; later reads overwrite them.
   */
  public BatchWorker(Context context, WorkerParameters params) {
    super(context, params);
    this.appBatchSize = 5;
    this.systemBatchSize = 5;
    this.customBatchSize = 5;
    this.connectionTimeout = 10;
    this.processLimit = 100;
    this.retryCount = 3;
    this.deviceSubType = "";
    this.compressFormat = false;
    this.eventSource = "";
    this.finished = false;
    // The shared preferences holder needs its context before any of the hasContext checks below
    // can succeed, so the context is set first.
    TransPreferences prefs = TransPreferences.Holder.INSTANCE;
    prefs.context = context;
    this.preferences = PreferenceStore.getInstance(context);
    // With no context this yields an empty string, which the JSON constructor below rejects with
    // JSONException, leaving the default sizes and both flags false.
    String cdnRaw = preferences.hasContext()
        ? preferences.context.getSharedPreferences("PUSH_CLI_PREFS", Context.MODE_PRIVATE)
        .getString("cdn_json", "") : "";
    try {
      JSONObject cdn = new JSONObject(cdnRaw);
      this.compressFormat = cdn.optBoolean("compressFormat");
      // optInt returns 0 for a missing key, so a batchSize object that omits, say, APP gives an
      // app threshold of 0, meaning any pending app event is sent.
      JSONObject batching = cdn.optJSONObject("batchSize");
      if (batching != null) {
        this.systemBatchSize = batching.optInt("SYSTEM");
        this.appBatchSize = batching.optInt("APP");
        this.customBatchSize = batching.optInt("CUSTOM");
        Log.e("PushSDK",
            "Batch Size = " + systemBatchSize + " System event Size " + appBatchSize + " Custom "
                + customBatchSize);
      }
      this.batchingEnabled = cdn.optBoolean("enableBatching");
      this.analyticsEnabled = cdn.optBoolean("enableAnalytics");
    } catch (JSONException e) {
      e.printStackTrace();
    }
    // Turning off batching or passing skipBatchSize forces every threshold to 0, so each non-empty
    // store is sent right away in groups of at most 5.
    boolean skipBatch = getInputData().getBoolean("skipBatchSize", false);
    if (skipBatch || !batchingEnabled) {
      this.appBatchSize = 0;
      this.systemBatchSize = 0;
      this.customBatchSize = 0;
    }
    if (prefs.hasContext()) {
      prefs.context.getSharedPreferences("PUSH_TRANS_CLI_PREFS", Context.MODE_PRIVATE)
      .getInt("BATCH_TIMEOUT", 5000);
    }
    // Each of these reads falls back to the same default that the ternary uses when no context is
    // present, so the value is identical either way.
    this.connectionTimeout = prefs.hasContext()
        ? prefs.context.getSharedPreferences("PUSH_TRANS_CLI_PREFS", Context.MODE_PRIVATE)
        .getInt("BATCH_CONN_TIMEOUT", 10) : 10;
    this.processLimit = prefs.hasContext()
        ? prefs.context.getSharedPreferences("PUSH_TRANS_CLI_PREFS", Context.MODE_PRIVATE)
        .getInt("BATCH_PROCESS_LIMIT", 100) : 100;
    if (prefs.hasContext()) {
      prefs.context.getSharedPreferences("PUSH_TRANS_CLI_PREFS", Context.MODE_PRIVATE)
      .getBoolean("HTTPS", false);
    }
    this.appVersion = prefs.getAppVersion();
    this.retryCount = prefs.hasContext()
        ? prefs.context.getSharedPreferences("PUSH_TRANS_CLI_PREFS", Context.MODE_PRIVATE)
        .getInt("HTTP_RETRY_COUNT", 3) : 3;
    // May stay null when no track URL was stored; it is passed to the API client unchanged.
    this.trackUrl = prefs.hasContext()
        ? prefs.context.getSharedPreferences("PUSH_TRANS_CLI_PREFS", Context.MODE_PRIVATE)
        .getString("TRACK_URL", null) : null;
    if (prefs.hasContext()) {
      prefs.context.getSharedPreferences("PUSH_TRANS_CLI_PREFS", Context.MODE_PRIVATE)
      .getString("USER_NAME", null);
    }
    if (prefs.hasContext()) {
      prefs.context.getSharedPreferences("PUSH_TRANS_CLI_PREFS", Context.MODE_PRIVATE)
      .getString("PASSWORD", null);
    }
    this.maxRetry = prefs.hasContext()
        ? prefs.context.getSharedPreferences("PUSH_TRANS_CLI_PREFS", Context.MODE_PRIVATE)
        .getInt("MAX_RETRY", 3) : 3;
    // Initial subscriber id; doWork may replace it with a registration or preference token before
    // any payload is built.
    this.subscriberId = prefs.hasContext()
        ? prefs.context.getSharedPreferences("PUSH_TRANS_CLI_PREFS", Context.MODE_PRIVATE)
        .getString("SUBSCRIBER_ID", null) : null;
    toString();
  }

  /**
   * Returns success without sending when the job is stopped, analytics is disabled, no auth header
   * exists, the payload is empty, the send returns null, or the server answers 5xx or 401. Any
   * exception thrown inside ends the job with failure, while stalled progress or too many rounds
   * return retry.
   */
  @Override
  public final ListenableWorker.Result doWork() {
    try {
      // Guards the event count queries
      Class<EventCounter> lock = EventCounter.class;
      if (isStopped()) {
        return Result.success();
      } else if (!this.analyticsEnabled) {
        return Result.success();
      } else {
        // One client is built per run and reused for every round, carrying the configured timeout
        // and retry count.
        AnalyticsApiClient analyticsClient = new AnalyticsApiClient(this.connectionTimeout,
            this.retryCount);
        TransEventDatabase transDb = TransEventDatabase.getInstance(getApplicationContext());
        AppEventDatabase appDb = AppEventDatabase.getInstance(getApplicationContext());
        Context behavioralContext = getApplicationContext();
        // Lazily create the shared database instances
        if (BehavioralEventDatabase.instance == null) {
          RoomDatabase.Builder builder = Room.databaseBuilder(
              behavioralContext.getApplicationContext(), BehavioralEventDatabase.class,
              "behavioral-database");
          builder.fallbackToDestructiveMigration();
          builder.allowMainThreadQueries();
          BehavioralEventDatabase.instance = (BehavioralEventDatabase) builder.build();
        }
        BehavioralEventDatabase behDb = BehavioralEventDatabase.instance;
        Context transactionalContext = getApplicationContext();
        if (TransactionalEventDatabase.instance == null) {
          RoomDatabase.Builder builder = Room.databaseBuilder(
              transactionalContext.getApplicationContext(), TransactionalEventDatabase.class,
              "transactional-database");
          builder.fallbackToDestructiveMigration();
          builder.allowMainThreadQueries();
          TransactionalEventDatabase.instance = (TransactionalEventDatabase) builder.build();
        }
        TransactionalEventDatabase transactionDb = TransactionalEventDatabase.instance;

        // Running totals for the stall check: totalSent accumulates events acknowledged across
        // rounds, and previousTotal holds its value from the end of the prior round.
        boolean finished = this.finished;
        int totalSent = 0;
        int sentCount = 0;
        int iterationCount = 0;
        int previousTotal = 0;
        int abandonCount = 0;

        while (true) {
          if (!finished) {
            if (isStopped()) {
              return Result.success();
            }

            // Credentials are reloaded every round so a registration that appears while the job
            // runs is used in the following send.
            boolean credentialsLoaded = false;
            List<RegistrationEntry> registrations =
                TransEventDatabase.getInstance(getApplicationContext()).registrationDao().getAll();
            RegistrationEntry firstReg;
            // Only the first registration row is used; its token fills both the device type and
            // the subscriber id.
            if (registrations != null && registrations.size() > 0 && (firstReg =
                registrations.get(0)) != null) {
              this.authToken = firstReg.authHeader;
              this.deviceType = firstReg.fcmToken;
              this.subscriberId = firstReg.fcmToken;
              this.clientId = firstReg.appName;
              this.eventSource = firstReg.authTokenType;
              this.deviceSubType = "Android";
              credentialsLoaded = true;
            }

            // Without a registration row the preference store is the fallback; a missing auth
            // header ends the job since no request could be authorised.
            if (!credentialsLoaded) {
              this.authToken = this.preferences.getAuthHeader();
              if (this.authToken == null) {
                Log.e("PushSDK", "Auth header token for analytics api is null");
                return Result.success();
              } else {
                // For the FCM token type an empty stored subtype falls back to "Android"; other
                // token types take the subtype and the device id from preferences without a
                // fallback.
                if (this.preferences.getAuthTokenType().equalsIgnoreCase("FCM_ANDROID")) {
                  this.deviceSubType =
                      !this.preferences.getDeviceSubType().isEmpty() ? this.preferences
                          .getDeviceSubType()
                          : "Android";
                  this.deviceType = this.preferences.getFcmToken();
                  this.subscriberId = this.preferences.getFcmToken();
                } else {
                  this.deviceSubType = this.preferences.getDeviceSubType();
                  this.deviceType = this.preferences.getDeviceId();
                }
                this.clientId = this.preferences.getAppName();
              }
            }

            // Each query fetches at most the category threshold, or 5 when the threshold is 0 or
            // less, starting from offset 0, so a round never sends more than one fetched batch.
            List<TransEventEntry> systemEvents = transDb.apiDao()
                .getEvents(this.systemBatchSize > 0 ? this.systemBatchSize : 5, 0);
            List<AppEventEntry> appEvents = appDb.appEventDao()
                .getEvents(this.appBatchSize > 0 ? this.appBatchSize : 5, 0);
            List<CustomEventEntry> behavioralEvents = behDb.behavioralEventDao()
                .getEvents(this.customBatchSize > 0 ? this.customBatchSize : 5, 0);
            List<PendingEventEntry> transactionalEvents = transactionDb.transactionalEventDao()
                .getEvents(this.customBatchSize > 0 ? this.customBatchSize : 5, 0);

            String payload;
            String eventType;
            String eventCategory;
            int eventTypeCode = 0;

            // Categories are tried in a fixed order: notification, app, behavioral, transactional.
            // For example, with thresholds of 5, three notification rows and seven app rows,
            // notification is skipped because 3 is below 5, and the five fetched app rows are
            // sent. Transactional uses the custom threshold.
            if ((this.systemBatchSize <= 0 || systemEvents.size() < this.systemBatchSize) &&
                (this.systemBatchSize != 0 || systemEvents.size() <= 0)) {
              if ((this.appBatchSize <= 0 || appEvents.size() < this.appBatchSize) &&
                  (this.appBatchSize != 0 || appEvents.size() <= 0)) {
                if ((this.customBatchSize <= 0 || behavioralEvents.size() < this.customBatchSize) &&
                    (this.customBatchSize != 0 || behavioralEvents.size() <= 0)) {
                  if ((this.customBatchSize <= 0 ||
                      transactionalEvents.size() < this.customBatchSize) &&
                      (this.customBatchSize != 0 || transactionalEvents.size() <= 0)) {
                    // No category qualifies this round, so the null payload below ends the job
                    // with success.
                    payload = null;
                    eventCategory = null;
                    eventType = null;
                  } else {
                    payload = buildTransactionalPayload(transactionalEvents);
                    eventType = "CUSTOM";
                    eventCategory = "TRANSACTIONAL";
                    eventTypeCode = 3;
                  }
                } else {
                  payload = buildBehavioralPayload(behavioralEvents);
                  eventType = "CUSTOM";
                  eventCategory = "BEHAVIOR";
                  eventTypeCode = 2;
                }
              } else {
                payload = buildAppPayload(appEvents);
                eventType = "SYSTEM";
                eventCategory = "APP";
                eventTypeCode = 1;
              }
            } else {
              // eventTypeCode stays at its initial 0 for this branch; the deletion and counting
              // steps below read 0 as the notification category.
              payload = buildNotificationPayload(systemEvents);
              eventType = "SYSTEM";
              eventCategory = "NOTIFICATION";
            }

            // A null payload also comes from a builder that caught an exception, such as an
            // unparsable timestamp, and in that case the job also ends with success.
            if (TextUtils.isEmpty(payload)) {
              return Result.success();
            }

            Response response = analyticsClient.sendAnalyticsEvent(
                this.trackUrl, payload, this.authToken, this.deviceType, eventCategory, eventType,
                this.clientId, this.eventSource, this.compressFormat);
            if (response == null) {
              return Result.success();
            }

            int statusCode = response.code();
            // Server errors and an unauthorised answer end the run at once with success rather
            // than failure; other unsuccessful codes fall through with nothing deleted and nothing
            // counted.
            if ((statusCode >= 500 && statusCode < 600) || statusCode == 401) {
              return Result.success();
            }

            sentCount = 0;
            if (response.isSuccessful()) {
              // Only the category that was sent contributes to the count and has its rows deleted,
              // matched through eventTypeCode.
              sentCount = eventTypeCode == 0 ? systemEvents.size() : eventTypeCode == 1 ? appEvents.size()
                  : eventTypeCode == 2 ? behavioralEvents.size() : transactionalEvents.size();

              // Rows are deleted one by one only after a successful response, so a failed send
              // leaves them in place for a later round or a later run.
              if (systemEvents.size() > 0 && eventTypeCode == 0) {
                for (TransEventEntry entry : systemEvents) {
                  transDb.apiDao().delete(entry);
                }
              }
              if (appEvents.size() > 0 && eventTypeCode == 1) {
                for (AppEventEntry entry : appEvents) {
                  appDb.appEventDao().delete(entry);
                }
              }
              if (behavioralEvents.size() > 0 && eventTypeCode == 2) {
                for (CustomEventEntry entry : behavioralEvents) {
                  behDb.behavioralEventDao().delete(entry);
                }
              }
              if (transactionalEvents.size() > 0 && eventTypeCode == 3) {
                for (PendingEventEntry entry : transactionalEvents) {
                  transactionDb.transactionalEventDao().delete(entry);
                }
              }

              synchronized (lock) {
                transDb.apiDao().getCount();
              }
              EventCounter.countAppEvents(appDb);
            }

            // A failed send adds 0, which leaves totalSent unchanged and makes this round count as
            // a stall below.
            totalSent = totalSent + sentCount;
            int systemCount;
            synchronized (lock) {
              systemCount = transDb.apiDao().getCount();
            }
            int remainingTotal = systemCount + EventCounter.countAppEvents(appDb);
            int behavioralCount;
            synchronized (lock) {
              behavioralCount = behDb.behavioralEventDao().getCount();
            }
            remainingTotal = remainingTotal + behavioralCount;
            int transactionalCount;
            synchronized (lock) {
              transactionalCount = transactionDb.transactionalEventDao().getCount();
            }

            // The remaining count spans all four stores; with nothing left, or no network, the
            // loop is marked to finish after this round's checks.
            boolean connected = BatchScheduler.isNetworkAvailable(getApplicationContext());
            if (remainingTotal + transactionalCount <= 0 || !connected) {
              this.finished = true;
            }

            // Retry later when the sent total stops growing for too many rounds
            if (previousTotal == totalSent) {
              // Example with maxRetry 3: four rounds in a row where totalSent does not grow return
              // retry. These checks run before the finish flag is acted on, so even a finishing
              // round can still return retry.
              abandonCount = abandonCount + 1;
              if (abandonCount > this.maxRetry) {
                return Result.retry();
              }
            } else {
              abandonCount = 0;
            }

            iterationCount = iterationCount + 1;
            // With processLimit 100, the 101st round returns retry even if every send succeeded.
            if (iterationCount > this.processLimit) {
              return Result.retry();
            }

            previousTotal = totalSent;
            // Copying the field into the local is what lets the next pass reach the success return
            // below.
            finished = this.finished;
            continue;
          }

          return Result.success();
        }
      }
    } catch (Exception ex) {
      // Covers database, network and serialisation errors, including those from the notification
      // builder, which has no handler of its own.
      Log.e("PushSDK", " Return this job with a failure", ex);
      return Result.failure();
    }
  }

  /**
   * Builds the notification batch as metadata plus a list of event attribute maps and serialises
   * it with Gson. Unlike the other builders it does not catch exceptions, so any error reaches
   * doWork's handler and fails the job.
   */
  public final String buildNotificationPayload(List<TransEventEntry> events) {
    Map<String, Object> metadata = new HashMap<>();
    metadata.put("pushVer", "2.3.24.6");
    metadata.put("osVer", Build.VERSION.RELEASE);
    metadata.put("appVer", this.appVersion);
    metadata.put("appName", getApplicationContext().getPackageName());
    metadata.put("subscriberId", this.subscriberId);
    metadata.put("deviceType", "Acme");
    metadata.put("deviceSubType", this.deviceSubType);
    metadata.put("eventType", "SYSTEM");
    metadata.put("eventCategory", "NOTIFICATION");
    DispatchPayload payload = new DispatchPayload();
    payload.setMetadata(metadata);
    List<Map<String, Object>> eventList = new ArrayList<>();
    for (TransEventEntry entry : events) {
      eventList.add(entry.attributes);
    }
    payload.setEvents(eventList);
    // The type from AppEventAdapter is passed so Gson serialises the DispatchPayload through that
    // declared type rather than its runtime class.
    String json = GsonHolder.gson.toJson(payload, new AppEventAdapter().getType());
    DebugLog.log("Message DispatchEvent is " + json);
    return json;
  }

  /**
   * Same metadata layout as the notification builder with the APP category; timestamps go through
   * convertAppEvents, and any exception yields null, which doWork treats as nothing to send.
   */
  public final String buildAppPayload(List<AppEventEntry> events) {
    try {
      Map<String, Object> metadata = new HashMap<>();
      metadata.put("pushVer", "2.3.24.6");
      metadata.put("osVer", Build.VERSION.RELEASE);
      metadata.put("appVer", this.appVersion);
      metadata.put("appName", getApplicationContext().getPackageName());
      metadata.put("subscriberId", this.subscriberId);
      metadata.put("deviceType", "Acme");
      metadata.put("deviceSubType", this.deviceSubType);
      metadata.put("eventType", "SYSTEM");
      metadata.put("eventCategory", "APP");
      DispatchPayload payload = new DispatchPayload();
      payload.setMetadata(metadata);
      payload.setEvents(BatchWorker.convertAppEvents(events));
      String json = GsonHolder.gson.toJson(payload, new AppEventAdapter().getType());
      DebugLog.log("System DispatchEvent is " + json);
      return json;
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * The behavioral builder fills both deviceType and deviceSubType from the subtype field, unlike
   * the notification and app builders, which write a fixed literal as the device type.
   */
  public final String buildBehavioralPayload(List<CustomEventEntry> events) {
    try {
      Map<String, Object> metadata = new HashMap<>();
      metadata.put("pushVer", "2.3.24.6");
      metadata.put("osVer", Build.VERSION.RELEASE);
      metadata.put("appVer", this.appVersion);
      metadata.put("appName", getApplicationContext().getPackageName());
      metadata.put("subscriberId", this.subscriberId);
      metadata.put("deviceType", this.deviceSubType);
      metadata.put("deviceSubType", this.deviceSubType);
      metadata.put("eventType", "CUSTOM");
      metadata.put("eventCategory", "BEHAVIOR");
      DispatchPayload payload = new DispatchPayload();
      payload.setMetadata(metadata);
      payload.setEvents(BatchWorker.convertBehaviorEvents(events));
      String json = GsonHolder.gson.toJson(payload, new AppEventAdapter().getType());
      DebugLog.log("Behavioral DispatchEvent is " + json);
      return json;
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Mirrors the behavioral builder but tags the batch as TRANSACTIONAL and converts its rows with
   * convertTransactionalEvents.
   */
  public final String buildTransactionalPayload(List<PendingEventEntry> events) {
    try {
      Map<String, Object> metadata = new HashMap<>();
      metadata.put("pushVer", "2.3.24.6");
      metadata.put("osVer", Build.VERSION.RELEASE);
      metadata.put("appVer", this.appVersion);
      metadata.put("appName", getApplicationContext().getPackageName());
      metadata.put("subscriberId", this.subscriberId);
      metadata.put("deviceType", this.deviceSubType);
      metadata.put("deviceSubType", this.deviceSubType);
      metadata.put("eventType", "CUSTOM");
      metadata.put("eventCategory", "TRANSACTIONAL");
      DispatchPayload payload = new DispatchPayload();
      payload.setMetadata(metadata);
      payload.setEvents(BatchWorker.convertTransactionalEvents(events));
      String json = GsonHolder.gson.toJson(payload, new AppEventAdapter().getType());
      DebugLog.log("Transactional DispatchEvent is " + json);
      return json;
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Returns the entries' own attribute maps, changed in place, rather than copies, in the same
   * order as the input list.
   */
  public static ArrayList convertAppEvents(List<AppEventEntry> events) {
    ArrayList<Map<String, Object>> list = new ArrayList<>();
    for (AppEventEntry entry : events) {
      Map<String, Object> attrs = entry.attributes;
      // The stored timestamp must be a String of digits: "42" becomes 42L. A non-numeric string
      // throws NumberFormatException and a non-String value throws ClassCastException, and the
      // calling builder turns either into a null payload.
      if (attrs.containsKey("timestamp")) {
        attrs.put("timestamp", Long.parseLong((String) attrs.get("timestamp")));
      }
      list.add(attrs);
    }
    return list;
  }

  /**
   * Same in-place timestamp conversion as convertAppEvents, applied to behavioral entries.
   */
  public static ArrayList convertBehaviorEvents(List<CustomEventEntry> events) {
    ArrayList<Map<String, Object>> list = new ArrayList<>();
    for (CustomEventEntry entry : events) {
      Map<String, Object> attrs = entry.attributes;
      if (attrs.containsKey("timestamp")) {
        attrs.put("timestamp", Long.parseLong((String) attrs.get("timestamp")));
      }
      list.add(attrs);
    }
    return list;
  }

  /**
   * Same in-place timestamp conversion, applied to transactional entries.
   */
  public static ArrayList convertTransactionalEvents(List<PendingEventEntry> events) {
    ArrayList<Map<String, Object>> list = new ArrayList<>();
    for (PendingEventEntry entry : events) {
      Map<String, Object> attrs = entry.attributes;
      if (attrs.containsKey("timestamp")) {
        attrs.put("timestamp", Long.parseLong((String) attrs.get("timestamp")));
      }
      list.add(attrs);
    }
    return list;
  }

}
