/*
 * Tests the push message store under Robolectric. A received message is stored through
 * DelayedTask, and rows older than the expiry are purged. Then the periodic unique work named
 * notificationWorker deletes rows older than the MESSAGE_EXPIRY preference once its period is
 * marked as met.
 */
package analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.TestDriver;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.android.material.datepicker.b_2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import messages.MessageEntry;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import push.DelayedTask;
import push.MessageCleaner;
import push.MessageDao;
import pushsdk.NotificationScheduler;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsMessageStoreTest {
    /**
     * The 24L makes the product long: 40 * DAY is 3,456,000,000 ms, past Integer.MAX_VALUE, so int
     * arithmetic would overflow.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AnalyticsTestSupport.freshStart(context);
    }

    private static MessageEntry message(String id, long createdTs) {
        MessageEntry entry = new MessageEntry();
        entry.id = id;
        entry.payload = "{}";
        entry.createdTs = createdTs;
        entry.updatedTs = createdTs;
        return entry;
    }

    @Test
    public void messagesAreStoredAndExpiredOnesPurged() throws Exception {
        // The purge scheduled here may run at once; with a 60-day expiry it keeps the 40-day-old row.
        context.getSharedPreferences("PUSH_NOTIFICATION_PREFS", 0).edit().putLong("MESSAGE_EXPIRY", 60).commit();
        NotificationScheduler.getInstance().schedule(context);
        // The key is dropped before the message is stored, so the expiry pass below does not see
        // the 60 set for the scheduled purge.
        context.getSharedPreferences("PUSH_NOTIFICATION_PREFS", 0).edit().remove("MESSAGE_EXPIRY").commit();
        MessageCleaner cleaner = MessageCleaner.InstanceHolder.INSTANCE;
        MessageDao dao = cleaner.database.getMessageDao();
        // At 40 days this row survives a 60-day purge but not a 30-day one, which is what the null
        // check below depends on.
        dao.insert(message("old", System.currentTimeMillis() - 40 * DAY));

        // A received message is stored on the SDK's executor, then messages past the 30-day
        // default expiry are deleted and the counts reported.
        List<long[]> progress = new CopyOnWriteArrayList<>();
        b_2 received = new b_2();
        received.d = "m-1";
        received.b = "Offer";
        received.c = "PROMO";
        received.f = "{\"title\":\"Offer\"}";
        // The listener may fire on another thread, so it copies list size and the two counts into
        // a long[] in a CopyOnWriteArrayList for the test thread to read.
        new DelayedTask(cleaner, received, (entries, found, deleted) -> progress.add(new long[]{entries.size(), found, deleted}), 0).run();
        AnalyticsTestSupport.await(() -> !progress.isEmpty());
        // All three slots are expected to be 1: one entry handed over, one found and one deleted,
        // the deleted row being the 40-day one.
        assertEquals(1, progress.get(0)[0]);
        assertEquals(1, progress.get(0)[1]);
        assertEquals(1, progress.get(0)[2]);
        assertEquals("PROMO", dao.getById("m-1").type);
        assertNull(dao.getById("old"));

        // The daily NotificationWorker deletes what is older than MESSAGE_EXPIRY days.
        context.getSharedPreferences("PUSH_NOTIFICATION_PREFS", 0).edit().putLong("MESSAGE_EXPIRY", 1).commit();
        // Two days is past the 1-day expiry set just above, while m-1 is only moments old, so only
        // this row should go.
        dao.insert(message("two-days", System.currentTimeMillis() - 2 * DAY));
        // get(0) relies on the schedule call above having enqueued exactly this one unique work.
        List<WorkInfo> work = WorkManager.getInstance(context).getWorkInfosForUniqueWork("notificationWorker").get();
        TestDriver driver = WorkManagerTestInitHelper.getTestDriver(context);
        // Marks the period as elapsed so the test WorkManager runs the periodic worker now instead
        // of a day later.
        driver.setPeriodDelayMet(work.get(0).getId());
        AnalyticsTestSupport.await(() -> dao.getById("two-days") == null);
        assertNotNull(dao.getById("m-1"));
    }
}
