package analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import app.storage.ApiEntry;
import app.storage.RegistrationEntry;

import com.galsavik.analytics.model.TransEventDatabase;
import com.galsavik.poslite.HostSetting;
import com.google.android.material.datepicker.b_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import model.ResponseListener;
import model.TagEntry;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import push.AnalyticsManager;
import push.ConfigFetchCallback;
import push.CustomTagRegistrationTask;
import push.FcmTokenSender;
import push.PreferenceStore;
import push.PushApiClient;
import stubserver.AnalyticsEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {
    private Context context;
    private StubServer server;
    private final List<String> results = new CopyOnWriteArrayList<>();
    private final ResponseListener listener = (code, message) -> results.add(code);

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        AnalyticsTestSupport.freshStart(context);
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(StubServer.HOST_PROPERTY);
    }

    private SharedPreferences cliPrefs() {
        return context.getSharedPreferences("PUSH_CLI_PREFS", 0);
    }

    @Test
    public void tokenRegistrationThenSystemTagsThenCustomTags() throws Exception {
        ApiEntry api = new ApiEntry();
        api.rowId = 1;
        api.fcmRegistration = "https://fcm.example/v1/device/register";
        api.createTag = "https://events.example/v1/tags/createTags";
        TransEventDatabase.getInstance(context).transEventDao().insert(api);
        AnalyticsManager manager = AnalyticsManager.getInstance();
        manager.appContext = context;
        manager.reporter = new PushApiClient();

        new FcmTokenSender(manager, "adv-1", "fcm-1", "com.example.poslite", "", "PosLite", context, listener).run();
        AnalyticsTestSupport.await(() -> cliPrefs().getBoolean("systemTagSent", false));
        assertEquals("200", results.get(0));
        assertEquals("Bearer adv-1", cliPrefs().getString("AUTH_HEADER", null));
        List<RegistrationEntry> rows = TransEventDatabase.getInstance(context).registrationDao().getAll();
        assertEquals(1, rows.size());
        assertEquals(Integer.valueOf(1), rows.get(0).rowId);
        JSONArray systemTags = tags().get("system:fcm-1");
        assertTrue(systemTags.toString().contains("\"App Version\""));

        ArrayList<TagEntry> custom = new ArrayList<>();
        custom.add(new TagEntry(" store ", "S-17 "));
        new CustomTagRegistrationTask(manager, context, custom, "PosLite", "DEVICE", null, listener).run();
        AnalyticsTestSupport.await(() -> results.size() == 2);
        assertEquals("200", results.get(1));
        assertEquals("S-17", tags().get("custom:fcm-1").getJSONObject(0).getString("tagValue"));
    }

    @Test
    public void tokenRegistrationWithoutATokenReportsEmptyInput() {
        AnalyticsManager manager = AnalyticsManager.getInstance();
        manager.reporter = new PushApiClient();
        new FcmTokenSender(manager, "adv-1", "", "com.example.poslite", "", "PosLite", context, listener).run();
        assertEquals("003", results.get(0));
        assertTrue(server.requests.isEmpty());
    }

    @SuppressWarnings("unchecked")
    private Map<String, JSONArray> tags() {
        return (Map<String, JSONArray>) server.state.get("analytics.tags");
    }

    @Test
    public void cdnConfigStoresEndpointsAndSetsEnvironmentAndUploader() throws Exception {
        new OkHttpClient().newCall(new Request.Builder()
                        .url(HostSetting.url("https://cdn.example" + AnalyticsEndpoints.CDN_CONFIG_PATH)).build())
                .enqueue(new ConfigFetchCallback(PreferenceStore.getInstance(context), context));
        SharedPreferences trans = context.getSharedPreferences("PUSH_TRANS_CLI_PREFS", 0);
        // The Application's start-up already wrote a track URL: wait for the one the config names.
        AnalyticsTestSupport.await(() -> "https://analytics.example/v1/device/analytics".equals(trans.getString("TRACK_URL", null)));
        assertTrue(cliPrefs().getString("cdn_json", "").contains("enableBatching"));
        assertTrue(cliPrefs().getBoolean("enable_analytics", false));
        ApiEntry api = TransEventDatabase.getInstance(context).transEventDao().getApi();
        assertEquals("https://events.example/v1/tags/createTags", api.createTag);
        // The uploader's track URL is the analytics endpoint the config named.
        assertEquals("https://analytics.example/v1/device/analytics", trans.getString("TRACK_URL", null));
        assertEquals("https://events.example", AnalyticsManager.getInstance().baseUrl);
        assertEquals(3, trans.getInt("MAX_RETRY", 0));
    }

    @Test
    public void errorLogIsPosted() throws Exception {
        AnalyticsManager.getInstance().appContext = context;
        b_2 message = new b_2();
        message.d = "m-9";
        message.b = "Offer";
        AnalyticsManager.getInstance().sendLogToAkamai("NotificationHandler", message, "Service");
        @SuppressWarnings("unchecked")
        List<Map<String, String>> errors = (List<Map<String, String>>) server.state.get("analytics.errors");
        AnalyticsTestSupport.await(() -> errors.size() == 1);
        assertEquals("NotificationHandler", errors.get(0).get("TAG"));
        assertEquals("Service", errors.get(0).get("origin"));
        assertTrue(errors.get(0).get("message").contains("m-9"));
        assertEquals("/err/" + context.getPackageName() + "/an_err.gif", errors.get(0).get("path"));
    }
}
