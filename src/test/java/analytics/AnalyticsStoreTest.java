/*
 * Checks that each local event store can write and read rows. The app-event store is filled
 * through the manager's dispatcher. The notification, behavioral and transactional stores are
 * written directly through their DAOs, and the notification analytics record is checked through
 * insert, update and delete on RecordDao.
 */
package analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.room.Room;

import app.storage.AppEventEntry;
import app.storage.CustomEventEntry;
import app.storage.PendingEventEntry;
import app.storage.TransEventEntry;

import com.galsavik.analytics.model.AppEventDatabase;
import com.galsavik.analytics.model.BehavioralEventDatabase;
import com.galsavik.analytics.model.TransEventDatabase;
import com.galsavik.analytics.model.TransactionalEventDatabase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import events.AnalyticsEvent;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import push.AnalyticsManager;
import push.MessageDatabaseProvider;
import push.PreferenceStore;
import push.RecordDao;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsStoreTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AnalyticsTestSupport.freshStart(context);
    }

    /**
     * Builds a fresh map per call with the event name and a fixed timestamp string, so the rows
     * don't share one mutable map.
     */
    private static Map<String, Object> attributes(String name) {
        Map<String, Object> map = new HashMap<>();
        map.put("eventName", name);
        map.put("timestamp", "1700000000000");
        return map;
    }

    @Test
    public void eventsAreStoredInEachLocalStore() throws Exception {
        // App store: a tracked event goes through the dispatcher into the AppEventDatabase.
        PreferenceStore.getInstance(context).setAnalyticsEnabled(true);
        // The dispatcher writes off the test thread, so the row is polled for instead of read at
        // once; code 1 is expected to come out as App Installed.
        AnalyticsManager.getInstance().trackEvent(context, 1);
        AppEventDatabase appDb = AppEventDatabase.getInstance(context);
        AnalyticsTestSupport.await(() -> appDb.appEventDao().getCount() == 1);
        AppEventEntry app = appDb.appEventDao().getEvents(5, 0).get(0);
        assertEquals("App Installed", app.eventName);
        // The stored attributes hold a properties key that the call never passed, so the
        // dispatcher adds it on the way in.
        assertTrue(app.attributes.containsKey("properties"));

        // Notification-event store (TransEventEntry).
        TransEventEntry trans = new TransEventEntry();
        trans.eventId = "t1";
        trans.eventName = "Notification Viewed";
        trans.eventType = "SYSTEM";
        trans.attributes = attributes("Notification Viewed");
        // This insert bypasses the dispatcher and runs on the test thread, so it can be read back
        // with no wait.
        TransEventDatabase.getInstance(context).apiDao().insert(trans);
        assertEquals("Notification Viewed", TransEventDatabase.getInstance(context).apiDao().getEvents(5, 0).get(0).eventName);

        // Behavioral (custom) and transactional stores, built as BatchWorker builds them.
        BehavioralEventDatabase behavioral = Room.databaseBuilder(context, BehavioralEventDatabase.class,
                "behavioral-database").allowMainThreadQueries().build();
        CustomEventEntry custom = new CustomEventEntry();
        custom.eventId = "c1";
        custom.eventName = "AddToCart";
        custom.attributes = attributes("AddToCart");
        behavioral.behavioralEventDao().insert(custom);
        List<CustomEventEntry> customs = behavioral.behavioralEventDao().getEvents(5, 0);
        assertEquals("AddToCart", customs.get(0).eventName);
        // The entity read back is the one deleted, so it carries whatever key the store gave it,
        // and the count then drops to 0.
        behavioral.behavioralEventDao().delete(customs.get(0));
        assertEquals(0, behavioral.behavioralEventDao().getCount());

        // Room's allowMainThreadQueries lets these DAO calls run on the test thread without Room
        // throwing its main-thread check.
        TransactionalEventDatabase transactional = Room.databaseBuilder(context, TransactionalEventDatabase.class,
                "transactional-database").allowMainThreadQueries().build();
        PendingEventEntry pending = new PendingEventEntry();
        pending.eventId = "p1";
        pending.eventName = "Payment";
        pending.attributes = attributes("Payment");
        transactional.transactionalEventDao().insert(pending);
        assertEquals("Payment", transactional.transactionalEventDao().getEvents(5, 0).get(0).eventName);

        // Notification analytics record (AnayliticsEventTable in "NotificationDB").
        RecordDao records = new MessageDatabaseProvider(context).database.messageDao();
        // The campaign value camp is the eighth of the sixteen arguments, and the assertion below
        // expects it back as campaignId.
        records.insertRecord(new AnalyticsEvent("m1", "DIRECT", "news", "news", "dev", "src", 5L, "camp", "reg",
                false, false, "Received", "NOTIFICATION", "FCM", 1, 7));
        assertEquals("camp", records.getRecord("m1").campaignId);
    }

    @Test
    public void updatingANotificationRecordKeepsTheRow() {
        // A new provider per test works because freshStart cleared its static instance.
        RecordDao records = new MessageDatabaseProvider(context).database.messageDao();
        AnalyticsEvent event = new AnalyticsEvent("m2", "DIRECT", "news", "news", "dev", "src", 5L, "camp", "reg",
                false, false, "Received", "NOTIFICATION", "FCM", 1, 7);
        records.insertRecord(event);
        event.msgViewed = true;
        // After the update the row still reads back with msgViewed true under the same id, so the
        // update changed the row instead of adding one.
        records.updateRecord(event);
        AnalyticsEvent stored = records.getRecord("m2");
        assertNotNull(stored);
        assertTrue(stored.msgViewed);
        records.deleteRecord("m2");
        // After deleteRecord, getRecord for that id returns null rather than throwing.
        assertEquals(null, records.getRecord("m2"));
    }
}
