/*
 * Runs from a started application with the stub server up. It waits for the config and token
 * registration, then tracks two App Opened events. When the batchWorker's constraints are met,
 * both go out in one APP upload and are deleted. Singletons are not reset here, because the base
 * class already reset them before the app started.
 */
package analytics;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.util.Log;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.galsavik.analytics.model.AppEventDatabase;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import push.AnalyticsManager;
import push.BatchScheduler;

/** From the app's start, with the stand-in up: once the push config is fetched, stored events are uploaded. */
@RunWith(RobolectricTestRunner.class)
public class PushBatchStartTest extends PushStartSupport {
    private Context app;

    /** A WorkManager whose network constraint the test meets (the device's part). */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Only WorkManager is set up again; freshStart would also clear the singletons the
        // application built at start.
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setMinimumLoggingLevel(Log.DEBUG).setExecutor(new SynchronousExecutor()).build());
        // Points the scheduler at this test WorkManager so the batchWorker it enqueues can be
        // driven by the test driver.
        BatchScheduler.InstanceHolder.INSTANCE.scheduler = WorkManager.getInstance(app);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void afterTheConfigTwoStoredEventsGoOutInOneBatchAndAreDeleted() throws Exception {
        // The config turns analytics on; the registration gives the upload its authorization.
        PushStartSupport.tokenFromFirebase(app, "fcm-start-2");
        // Code 0 is expected to be stored as App Opened, once per call.
        AnalyticsManager.getInstance().trackEvent(app, 0);
        AnalyticsManager.getInstance().trackEvent(app, 0);
        AppEventDatabase db = AppEventDatabase.getInstance(app);
        // Both rows must be stored before the work runs; otherwise the upload could hold fewer
        // events.
        AnalyticsTestSupport.await(() -> db.appEventDao().getCount() == 2);

        List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosByTag("batchWorker").get();
        WorkInfo work = infos.stream().filter(info -> !info.getState().isFinished()).findFirst().get();
        WorkManagerTestInitHelper.getTestDriver(app).setAllConstraintsMet(work.getId());
        // The synchronous executor has run the worker by now, so SUCCEEDED is its final state.
        assertEquals(WorkInfo.State.SUCCEEDED, WorkManager.getInstance(app).getWorkInfoById(work.getId()).get().getState());
        List<JSONObject> uploads = (List<JSONObject>) PushStartSupport.server.state.get("analytics.uploads");
        assertEquals(1, uploads.size());
        assertEquals("APP", uploads.get(0).getString("eventCategory"));
        // Both tracked events share one body, so the batch is not split at two.
        assertEquals(2, uploads.get(0).getJSONArray("events").length());
        assertEquals("App Opened", uploads.get(0).getJSONArray("events").getJSONObject(0).getString("eventName"));
        // The token the base class handed to Firebase becomes the subscriber id.
        assertEquals("fcm-start-2", uploads.get(0).getJSONObject("metadata").getString("subscriberId"));
        assertEquals(0, db.appEventDao().getCount());
    }
}
