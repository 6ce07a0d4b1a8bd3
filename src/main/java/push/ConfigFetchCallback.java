/*
 * Handles the asynchronous OkHttp response that carries the remote configuration JSON. On success
 * it saves the raw JSON to preferences and pushes the enableAnalytics flag into the
 * PreferenceStore objects. It then replaces the stored API endpoint row and starts the analytics
 * environment and uploader. Parsing comes before any write, so malformed JSON leaves earlier state
 * as it was. Network failures are only logged.
 */
package push;

import android.content.Context;
import android.util.Log;

import analytics.AnalyticsState;
import analytics.AnalyticsTracker;
import app.storage.ApiDao;
import app.storage.ApiEntry;

import com.galsavik.analytics.model.TransEventDatabase;

import java.io.IOException;
import java.util.Objects;

import prefs.PreferenceWriter;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigFetchCallback implements okhttp3.Callback {
    /**
     * Declared as Object, but the constructor is its only assignment and takes a PreferenceStore,
     * so each use casts it back.
     */
    public final Object config;
    public final Context context;

    public ConfigFetchCallback(PreferenceStore preferencesStore, Context context) {
        this.config = preferencesStore;
        this.context = context;
    }

    @Override
    public void onResponse(okhttp3.Call call, okhttp3.Response httpResponse) throws IOException {
        // An unsuccessful response is logged and dropped; config stored earlier is left
        // untouched.
        if (!httpResponse.isSuccessful()) {
            Log.e("PushSDK", "Unexpected code while fetching data from CDN: " + httpResponse);
            return;
        }
        // The body is read in full here, before the store check, so it is consumed even when
        // nothing is saved.
        String string = httpResponse.body().string();
        PreferenceStore preferencesStore = (PreferenceStore) this.config;
        // Without a store that holds a Context, nothing is parsed, saved or initialised.
        if (preferencesStore != null && preferencesStore.hasContext()) {
            try {
                // Parsed before the write below, so a JSONException also skips saving the raw
                // string.
                JSONObject jSONObject = new JSONObject(string);
                PreferenceStore preferencesStore2 = (PreferenceStore) this.config;
                if (preferencesStore2.hasContext()) {
                    // The unparsed JSON is kept as received under cdn_json in PUSH_CLI_PREFS.
                    PreferenceWriter.write(preferencesStore2.context, "PUSH_CLI_PREFS", 0, "cdn_json", string);
                }
                // optBoolean gives false when enableAnalytics is missing or not readable as a
                // boolean, so a config without the key turns analytics off.
                boolean analyticsEnabled = jSONObject.optBoolean("enableAnalytics");
                ((PreferenceStore) this.config).setAnalyticsEnabled(analyticsEnabled);
                // The flag goes both to the injected store and to the store that
                // PreferenceStore.getInstance returns for this context. The requireNonNull calls
                // only fail if the tracker or state singleton is null.
                AnalyticsTracker instance = AnalyticsTracker.getInstance();
                Context context = this.context;
                Objects.requireNonNull(instance);
                PreferenceStore.getInstance(context).setAnalyticsEnabled(analyticsEnabled);
                PreferenceStore.getInstance(this.context).setAnalyticsEnabled(analyticsEnabled);
                AnalyticsState analyticsState = AnalyticsState.getInstance();
                Context context2 = this.context;
                Objects.requireNonNull(analyticsState);
                PreferenceStore.getInstance(context2).setAnalyticsEnabled(analyticsEnabled);
                PreferenceStore.getInstance(this.context).setAnalyticsEnabled(analyticsEnabled);
                ApiDao apiDao = TransEventDatabase.getInstance(this.context).transEventDao();
                // The endpoints are replaced only when an api object is present; otherwise the
                // earlier row stays.
                JSONObject optJSONObject = jSONObject.optJSONObject("api");
                if (optJSONObject != null) {
                    // optString returns an empty string for a missing key, so an absent endpoint
                    // is stored as empty rather than null.
                    String optString = optJSONObject.optString("analytics");
                    String optString2 = optJSONObject.optString("secondaryId");
                    String optString3 = optJSONObject.optString("appToken");
                    String optString4 = optJSONObject.optString("createTag");
                    String optString5 = optJSONObject.optString("topicSubscription");
                    String optString6 = optJSONObject.optString("topicUnsubscription");
                    String optString7 = optJSONObject.optString("fcmRegistration");
                    ApiEntry apiEntry = new ApiEntry();
                    apiEntry.analytics = optString;
                    apiEntry.createTag = optString4;
                    apiEntry.secondaryId = optString2;
                    apiEntry.fcmRegistration = optString7;
                    apiEntry.topicSubscription = optString5;
                    apiEntry.topicUnsubscription = optString6;
                    apiEntry.appToken = optString3;
                    // The table is cleared, then refilled with this row, whose rowId is 1, so the
                    // new endpoints replace any earlier ones.
                    apiEntry.rowId = 1;
                    apiDao.deleteAll();
                    apiDao.insert(apiEntry);
                }
                // Runs only after the flag and any endpoints have been written, whether or not an
                // api object was present.
                AnalyticsManager.getInstance().initEnvironment(this.context);
                AnalyticsManager.getInstance().initUploader(this.context);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(okhttp3.Call call, IOException iOException) {
        // A connection-level failure is only logged; no retry happens and no stored state changes.
        Log.e("PushSDK", "Error while getting config: " + iOException);
    }
}
