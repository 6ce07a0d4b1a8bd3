/*
 * Tests the analytics upload against the stub server. setUp stores a registration row and sets up
 * the uploader. Each test writes the config into PUSH_CLI_PREFS, fills a store, enqueues the
 * batchWorker through BatchScheduler and meets its constraints. It then reads the JSON bodies the
 * server recorded. One test also checks that a connectivity broadcast enqueues the upload again.
 */
package analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import androidx.room.Room;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import app.storage.CustomEventEntry;
import app.storage.RegistrationEntry;
import app.storage.TransEventEntry;

import com.galsavik.analytics.model.BehavioralEventDatabase;
import com.galsavik.analytics.model.TransEventDatabase;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import push.AnalyticsManager;
import push.BatchScheduler;
import push.StateChangeListener;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsUploadTest {
    private Context context;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        AnalyticsTestSupport.freshStart(context);
        server = StubServer.start();
        // The registration's FCM token is expected back as the upload's metadata subscriberId.
        RegistrationEntry registration = new RegistrationEntry();
        registration.rowId = 1;
        registration.appName = "PosLite";
        registration.fcmToken = "fcm-token-1";
        registration.authTokenType = "FCM_ANDROID";
        registration.authHeader = "Bearer adv-1";
        registration.deviceId = "adv-1";
        TransEventDatabase.getInstance(context).registrationDao().insert(registration);
        // The uploader's settings, with the track URL for the PROD environment.
        AnalyticsManager.getInstance().initUploader(context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void cdnConfig(boolean gzip) throws Exception {
        // compressFormat true is expected to show up in the upload as the string true under
        // compressed.
        context.getSharedPreferences("PUSH_CLI_PREFS", 0).edit().putString("cdn_json",
                new JSONObject().put("enableAnalytics", true).put("compressFormat", gzip).toString()).commit();
    }

    private static HashMap<String, Object> attributes(String name) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("eventName", name);
        map.put("timestamp", "1700000000000");
        return map;
    }

    /** Schedules the upload as the SDK does and lets WorkManager run it. */
    private WorkInfo runScheduledUpload() throws Exception {
        BatchScheduler scheduler = BatchScheduler.InstanceHolder.INSTANCE;
        scheduler.scheduleBatchWorker();
        WorkManager workManager = WorkManager.getInstance(context);
        List<WorkInfo> infos = workManager.getWorkInfosByTag("batchWorker").get();
        // The first unfinished work with the tag is taken; findFirst().get() throws
        // NoSuchElementException if nothing is enqueued.
        WorkInfo last = infos.stream().filter(info -> !info.getState().isFinished()).findFirst().get();
        WorkManagerTestInitHelper.getTestDriver(context).setAllConstraintsMet(last.getId());
        // With the synchronous executor the worker has already run, so this state is final:
        // SUCCEEDED, FAILED or ENQUEUED again on retry.
        return workManager.getWorkInfoById(last.getId()).get();
    }

    @SuppressWarnings("unchecked")
    private List<JSONObject> uploads() {
        // The server records each upload body under this state key; the cast assumes it stores
        // JSONObjects there.
        return (List<JSONObject>) server.state.get("analytics.uploads");
    }

    @Test
    public void gzipUploadOfANotificationEventThenRescheduledWhenBackOnline() throws Exception {
        cdnConfig(true);
        TransEventEntry notification = new TransEventEntry();
        notification.eventName = "Notification Viewed";
        notification.attributes = attributes("Notification Viewed");
        TransEventDatabase.getInstance(context).apiDao().insert(notification);
        assertEquals(WorkInfo.State.SUCCEEDED, runScheduledUpload().getState());
        assertEquals("NOTIFICATION", uploads().get(0).getString("eventCategory"));
        assertEquals("true", uploads().get(0).getString("compressed"));
        assertEquals("fcm-token-1", uploads().get(0).getJSONObject("metadata").getString("subscriberId"));
        // The store is empty after success, so sent rows are deleted.
        assertEquals(0, TransEventDatabase.getInstance(context).apiDao().getCount());

        // Back online: the connectivity receiver schedules the upload again.
        BatchScheduler scheduler = BatchScheduler.InstanceHolder.INSTANCE;
        // The scheduler's context and receiver are set by hand so registerConnectivityReceiver has
        // something to register.
        scheduler.context = context;
        scheduler.receiver = new StateChangeListener();
        scheduler.registerConnectivityReceiver();
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Robolectric delivers the broadcast only when the main looper is drained.
        ShadowLooper.idleMainLooper();
        List<WorkInfo> infos = WorkManager.getInstance(context).getWorkInfosByTag("batchWorker").get();
        // The first run has already SUCCEEDED, so an ENQUEUED batchWorker can only come from the
        // receiver's new schedule.
        assertTrue(infos.stream().anyMatch(info -> info.getState() == WorkInfo.State.ENQUEUED));
    }

    @Test
    public void behavioralOnlyRoundsCountWhatWasSent() throws Exception {
        cdnConfig(false);
        // The singleton is replaced with a main-thread-enabled database so the inserts below can
        // run on the test thread.
        BehavioralEventDatabase.instance = Room.databaseBuilder(context, BehavioralEventDatabase.class,
                "behavioral-database").allowMainThreadQueries().build();
        // 20 rows give four rounds at five per round.
        for (int i = 0; i < 20; i++) {
            CustomEventEntry entry = new CustomEventEntry();
            entry.eventName = "AddToCart";
            entry.attributes = attributes("AddToCart");
            BehavioralEventDatabase.instance.behavioralEventDao().insert(entry);
        }
        // Four rounds of five events: each round sends, so the run ends as success, not retry.
        assertEquals(WorkInfo.State.SUCCEEDED, runScheduledUpload().getState());
        // One recorded body per round, all in the BEHAVIOR category and none from other stores.
        assertEquals(4, uploads().size());
        assertTrue(uploads().stream().allMatch(u -> u.optString("eventCategory").equals("BEHAVIOR")));
        // An empty table afterwards shows that every round deleted what it sent.
        assertEquals(0, BehavioralEventDatabase.instance.behavioralEventDao().getCount());
    }
}
