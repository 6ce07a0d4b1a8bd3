/*
 * Resets the SDK's process-wide state so each test starts alike. freshStart installs a test
 * WorkManager, clears the static singletons and points the batch scheduler at that WorkManager.
 * The reset must come before anything that reads those singletons. await polls a condition while
 * draining the main looper, for work the SDK posts to its own threads.
 */
package analytics;

import android.content.Context;
import android.util.Log;

import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.galsavik.analytics.model.AppEventDatabase;
import com.galsavik.analytics.model.BehavioralEventDatabase;
import com.galsavik.analytics.model.TransEventDatabase;
import com.galsavik.analytics.model.TransactionalEventDatabase;
import com.galsavik.notificationcenter.db.MessageDatabase;

import java.util.function.BooleanSupplier;

import push.AnalyticsManager;
import push.BatchScheduler;
import push.MessageCleaner;
import push.MessageDatabaseProvider;
import push.PreferenceStore;

/** Puts the SDK's process-wide singletons back to a fresh start for each test's application. */
final class AnalyticsTestSupport {
    private AnalyticsTestSupport() {
    }

    static void freshStart(Context context) {
        // SynchronousExecutor runs worker bodies on the thread that triggers them, so once a test
        // driver marks constraints met the work has finished when the call returns.
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setMinimumLoggingLevel(Log.DEBUG).setExecutor(new SynchronousExecutor()).build());
        resetSingletons();
        BatchScheduler scheduler = BatchScheduler.InstanceHolder.INSTANCE;
        // Set after WorkManager is initialized above, so getInstance returns this test's instance
        // and not one from an earlier application.
        scheduler.scheduler = WorkManager.getInstance(context);
        // Cleared so a connectivity receiver flag left by an earlier test does not carry into this
        // one.
        scheduler.receiverRegistered = false;
    }

    /** The singletons that need no application (so this may run before the app starts). */
    static void resetSingletons() {
        AppEventDatabase.instance = null;
        TransEventDatabase.instance = null;
        BehavioralEventDatabase.instance = null;
        TransactionalEventDatabase.instance = null;
        MessageDatabase.instance = null;
        MessageDatabaseProvider.instance = null;
        // The cleaner singleton itself stays; only its database reference is dropped.
        MessageCleaner.InstanceHolder.INSTANCE.database = null;
        PreferenceStore.instance = null;
        AnalyticsManager.deviceInfo = new PreferenceStore();
        AnalyticsManager.environment = "PROD";
        // The static fields are reset first, so the manager read here is cleared field by field
        // afterwards.
        AnalyticsManager manager = AnalyticsManager.getInstance();
        manager.transEventDb = null;
        manager.reporter = null;
        manager.appContext = null;
        manager.baseUrl = "";
        manager.fcmUrl = "";
        AnalyticsState.getInstance().initialized = false;
    }

    /** Waits up to ten seconds for work the SDK hands to its own threads. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Deadline is 10 seconds from now; past it the wait fails with AssertionError instead of
        // hanging.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Robolectric's main looper does not run posted work by itself, so each pass drains it
            // before checking again.
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            // 20 ms per poll, so about 500 checks before the deadline.
            Thread.sleep(20);
        }
    }
}
