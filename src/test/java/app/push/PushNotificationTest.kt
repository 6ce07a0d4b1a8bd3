/*
 * Robolectric tests that feed push messages to the FCM messaging service and check the results:
 * posted notifications, the intents behind their taps, buttons and dismissals, the screens those
 * intents open, stored message records and logged analytics events. Each test starts a StubServer
 * in setUp, which serves the icon and media URLs that payload builds, and stops it in tearDown.
 * Messages go in through deliver, which wraps a payload the way the push server does. Results are
 * read back through the shadow NotificationManager, matched by title. Most of this work finishes
 * asynchronously, so checks poll with PushTestSupport.await rather than asserting at once.
 */
package app.push

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.widget.FrameLayout
import android.widget.TextView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.ListenableWorker
import com.galsavik.analytics.model.TransEventDatabase
import com.galsavik.poslite.R
import com.galsavik.poslite.utils.PosLiteFirebaseMessagingService
import com.galsavik.push.AudioService
import com.galsavik.push.cdn.CdnLogWorkManager
import com.galsavik.push.dnd_mode.DNDWorkManager
import com.galsavik.push.notification.ActionReceiver
import com.galsavik.push.notification.CarouselPageFragment
import com.galsavik.push.notification.CarouselViewActivity
import com.galsavik.push.notification.ImageNotificationActivity
import com.galsavik.push.notification.NotifyDismissReceiver
import com.galsavik.push.notification.TransparentActivity
import com.galsavik.push.notification.VideoViewOldExoActivity
import com.google.firebase.messaging.RemoteMessage
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import push.MessageCleaner
import records.MessageRecordStore
import stubserver.StubServer
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Push notifications, each job started from the FCM service with a message as the
 * push server sends it: data "c_body" = {messageMeta, payload: "<json string>"}.
 */
@RunWith(RobolectricTestRunner::class)
class PushNotificationTest {
    /**
     * A getter, so each access asks Robolectric for the current test's application rather than
     * holding one across tests.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var server: StubServer
    /**
     * Also a getter; the shadow of this manager is what posted, postedTitled and getNotification
     * read.
     */
    private val manager get() = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    @Before
    fun setUp() {
        server = StubServer.start()
        PushTestSupport.freshStart(app)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * Media URLs use https on the stub server's host, so the app's downloads reach the stub; for
     * example, media("clip") ends in /media/push/clip.png.
     */
    private fun media(name: String) = server.baseUrl().replace("http://", "https://") + "/media/push/$name.png"

    /**
     * Every field is derived from title, so notifications can later be told apart by title. When
     * ntType is null it is left out entirely, which the tests use for the legacy type.
     */
    private fun payload(ntType: Int?, title: String) = JSONObject()
        .put("messageTitle", title)
        .put("messageSummary", "summary of $title")
        .put("messageBody", "body of $title")
        .put("iconImage", media("icon-$title"))
        .put("appLanURL", "https://shop.example/offer/$title")
        .put("media", JSONArray().put(JSONObject().put("media", media("media-$title")).put("hypURL", "https://shop.example/item")))
        .put("cid", "cmp-$title")
        .apply { if (ntType != null) put("ntType", ntType) }

    /** Hands the message to the FCM service as Firebase would. */
    private fun deliver(messageId: String, payload: JSONObject) {
        // The push server's shape: the payload is nested inside c_body as a JSON string, not as an
        // object.
        val body = JSONObject()
            .put("messageMeta", JSONObject().put("messageId", messageId).put("messageType", "DIRECT")
                .put("topicName", "").put("sourceId", "src-$messageId").put("srcType", "campaign"))
            .put("payload", payload.toString())
        val message = RemoteMessage.Builder("sender@fcm.googleapis.com").addData("c_body", body.toString()).build()
        // A fresh service instance per message, called directly instead of through Firebase's own
        // delivery.
        Robolectric.buildService(PosLiteFirebaseMessagingService::class.java).create().get().onMessageReceived(message)
        Thread.sleep(2) // the helper's notification id comes from the millisecond clock
    }

    private fun posted(): List<Notification> = shadowOf(manager).allNotifications

    /**
     * Returns the first match, so each message in a test needs a distinct title; returns null when
     * nothing with that title was posted.
     */
    private fun postedTitled(title: String): Notification? =
        posted().firstOrNull { it.extras.getCharSequence(Notification.EXTRA_TITLE)?.toString() == title }

    /**
     * The intent a notification's PendingIntent would fire, read from Robolectric's shadow without
     * sending it.
     */
    private fun savedIntent(pi: android.app.PendingIntent): Intent = shadowOf(pi).savedIntent

    /**
     * Event names for one message from the first 100 rows of the analytics database; events whose
     * attributes are null never match.
     */
    private fun eventNames(messageId: String): List<String> =
        TransEventDatabase.getInstance(app).apiDao().getEvents(100, 0)
            .filter { it.attributes?.get("messageId") == messageId }
            .map { it.eventName }

    @Test
    fun eachNtTypeShowsItsNotificationOnItsChannel() {
        // The key null stands for a payload with no ntType; each type gets its own title and
        // message id, so type 3 becomes message m-video titled video.
        val types = mapOf(null to "legacy", 1 to "alert", 2 to "image", 3 to "video", 4 to "carousel")
        types.forEach { (type, title) -> deliver("m-$title", payload(type, title)) }
        // Waits for all five because delivery finishes asynchronously.
        PushTestSupport.await { types.values.all { postedTitled(it) != null } }
        // Every type, the legacy one included, is expected on the single channel named
        // Notification.
        types.values.forEach { assertEquals("Notification", postedTitled(it)!!.channelId) }
        // the picture types carry the downloaded picture as large icon
        listOf("legacy", "image", "video", "carousel").forEach {
            // Type 1 (alert) is not in this list, so no large icon is asserted for it.
            assertNotNull(it, postedTitled(it)!!.getLargeIcon())
        }

        // audio: shown under 666 with its small icon; AudioService plays the clip and updates it
        val audioUrl = media("clip")
        // Registers a 20-second clip at the audio URL with Robolectric's media player, so it can
        // be prepared without a network; the 20_000 ms later shows as 00:20.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audioUrl), ShadowMediaPlayer.MediaInfo(20_000, 0))
        // Type 5, with a media list holding only the clip in place of the default picture entry.
        deliver("m-audio", payload(5, "audio").put("media", JSONArray().put(JSONObject().put("media", audioUrl))))
        // The audio notification is looked up by id 666, not by title.
        PushTestSupport.await { shadowOf(manager).getNotification(666) != null }
        val audio = shadowOf(manager).getNotification(666)
        assertEquals("Notification", audio.channelId)
        assertNotNull(audio.smallIcon)

        // Swiping the notification away sends STOP to AudioService.
        val stop = savedIntent(audio.deleteIntent)
        assertEquals(AudioService::class.java.name, stop.component!!.className)
        assertEquals("STOP", stop.action)
        // Starts AudioService directly with PLAY and the same payload as its data extra, not
        // through the notification.
        val start = Intent(app, AudioService::class.java).setAction("PLAY")
            .putExtra("data", payload(5, "audio").put("media", JSONArray().put(JSONObject().put("media", audioUrl))).toString())
        val service = Robolectric.buildService(AudioService::class.java, start).create().startCommand(0, 1).get()
        assertTrue(service.player.isPlaying)
        // One second of main-looper time lets the service's progress update run, and the update
        // shows in notification 666.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // Inflates the expanded RemoteViews into a throwaway parent to read the progress text,
        // written as elapsed/total: 1 s of a 20 s clip gives 00:01/00:20.
        val expanded = shadowOf(manager).getNotification(666).bigContentView.apply(app, FrameLayout(app))
        assertEquals("00:01/00:20", expanded.findViewById<TextView>(R.id.currentProgressTV).text.toString())
        // The clip plays to its end within its 20 seconds: the service then stops itself.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS)
        assertTrue(shadowOf(service).isStoppedBySelf)
        // onDestroy is called by hand because the service controller never ran its destroy step.
        service.onDestroy()
    }

    @Test
    fun aTapOpensItsScreenWithItsExtras() {
        // The single CTA entry is expected as the notification's first action.
        deliver("m-alert", payload(1, "alert").put("cta", JSONArray().put(JSONObject().put("label", "Buy").put("value", "https://shop.example/buy"))))
        // An image message marked full page, whose tap is expected to open
        // ImageNotificationActivity.
        deliver("m-image", payload(2, "image").put("isFullPage", "Yes").put("clsAftTm", 5).put("clsIconTm", 2))
        deliver("m-video", payload(3, "video").put("clsIconTm", 2).put("mediaDur", 5))
        // Two carousel pages, and only the first has its own link; the adapter later counts two.
        deliver("m-carousel", payload(4, "carousel").put("clsIconTm", 2).put("imgMoveTm", 1)
            .put("media", JSONArray().put(JSONObject().put("media", media("page-1")).put("hypURL", "https://shop.example/page-1")).put(JSONObject().put("media", media("page-2")))))
        PushTestSupport.await { listOf("alert", "image", "video", "carousel").all { postedTitled(it) != null } }

        // alert: TransparentActivity logs the click, cancels the notification and opens the URL
        val alert = postedTitled("alert")!!
        // The tap carries messageClicked and the notification id, which the screen needs to log
        // the click and cancel the matching notification.
        val tap = savedIntent(alert.contentIntent)
        assertEquals(TransparentActivity::class.java.name, tap.component!!.className)
        assertEquals("m-alert", tap.getStringExtra("messageID"))
        assertTrue(tap.getBooleanExtra("messageClicked", false))
        val alertId = tap.getIntExtra("notificationId", 0)
        // setup runs the activity's cancel and launch before returning, so those are asserted at
        // once; only the event log is awaited.
        Robolectric.buildActivity(TransparentActivity::class.java, tap).setup()
        assertNull(shadowOf(manager).getNotification(alertId))
        // nextStartedActivity pops from the application's queue, so each launch can be read only
        // once.
        assertEquals("https://shop.example/offer/alert", shadowOf(app).nextStartedActivity.dataString)
        PushTestSupport.await { "MessageClicked" in eventNames("m-alert") }

        // its CTA button: TransparentActivity with the button's label and URL
        val cta = savedIntent(alert.actions[0].actionIntent)
        assertEquals(TransparentActivity::class.java.name, cta.component!!.className)
        assertTrue(cta.getBooleanExtra("actionButtonClick", false))
        assertEquals("Buy", cta.getStringExtra("ctaLabelName"))
        // The same activity is expected to open the button's URL rather than the payload's
        // appLanURL when actionButtonClick is set.
        Robolectric.buildActivity(TransparentActivity::class.java, cta).setup()
        assertEquals("https://shop.example/buy", shadowOf(app).nextStartedActivity.dataString)
        PushTestSupport.await { "CTAButtonClicked" in eventNames("m-alert") }

        // a dismissal goes to NotifyDismissReceiver with the message id
        val dismiss = savedIntent(alert.deleteIntent)
        assertEquals(NotifyDismissReceiver::class.java.name, dismiss.component!!.className)
        assertEquals("m-alert", dismiss.getStringExtra("messageID"))

        // full-page image: ImageNotificationActivity with the payload
        val image = savedIntent(postedTitled("image")!!.contentIntent)
        assertEquals(ImageNotificationActivity::class.java.name, image.component!!.className)
        assertEquals("m-image", image.getStringExtra("messageID"))
        // The whole payload travels as the json extra and is re-parsed here to reach the first
        // media URL.
        assertEquals(media("media-image"), JSONObject(image.getStringExtra("json")!!).getJSONArray("media").getJSONObject(0).getString("media"))
        val imageScreen = Robolectric.buildActivity(ImageNotificationActivity::class.java, image).setup().get()
        // The picture loads asynchronously, so the test polls for the drawable.
        PushTestSupport.await { imageScreen.imageView.drawable != null }
        assertFalse(imageScreen.isFinishing)
        PushTestSupport.await { "MessageViewed" in eventNames("m-image") }

        // video and carousel: their screens with the payload as jsonObj
        val video = savedIntent(postedTitled("video")!!.contentIntent)
        assertEquals(VideoViewOldExoActivity::class.java.name, video.component!!.className)
        assertEquals("m-video", video.getStringExtra("messageID"))
        // The video screen receives the payload under jsonObj, not json.
        assertEquals(5, JSONObject(video.getStringExtra("jsonObj")!!).getInt("mediaDur"))
        val videoController = Robolectric.buildActivity(VideoViewOldExoActivity::class.java, video).setup()
        val videoScreen = videoController.get()
        assertNotNull(videoScreen.player)
        assertFalse(videoScreen.isFinishing)
        PushTestSupport.await { "MessageViewed" in eventNames("m-video") }
        // A video message without media or launch URL closes its screen and opens nothing. (The
        // first screen goes first, with what its player opened.)
        videoController.pause().stop().destroy()
        // Lets work queued by the destroyed screen run before the launch queue is drained.
        ShadowLooper.idleMainLooper()
        // Drains every queued launch, so the next check sees only what the bare screen starts.
        while (shadowOf(app).nextStartedActivity != null) continue
        val bare = Robolectric.buildActivity(VideoViewOldExoActivity::class.java,
            Intent(video).putExtra("jsonObj", JSONObject().put("mediaDur", 5).toString())).setup().get()
        assertTrue(bare.isFinishing)
        assertNull(shadowOf(bare).nextStartedActivity)
        val carousel = savedIntent(postedTitled("carousel")!!.contentIntent)
        assertEquals(CarouselViewActivity::class.java.name, carousel.component!!.className)
        assertEquals("m-carousel", carousel.getStringExtra("messageID"))
        val carouselController = Robolectric.buildActivity(CarouselViewActivity::class.java, carousel).setup()
        val carouselScreen = carouselController.get()
        // Two media entries give two pages.
        assertEquals(2, carouselScreen.viewPager.adapter!!.count)
        assertNotNull(carouselScreen.supportFragmentManager.fragments.firstOrNull())
        PushTestSupport.await { "MessageViewed" in eventNames("m-carousel") }
        // Recreated (as on a rotation), a restored page still opens its item's link when tapped.
        val recreated = carouselController.recreate().get()
        // Drains launches left over from the first instance, so the tap's launch is the one read
        // next.
        while (shadowOf(recreated).nextStartedActivity != null) continue
        // Taps the first restored page, whose entry carries the page-1 hypURL.
        recreated.supportFragmentManager.fragments.filterIsInstance<CarouselPageFragment>().first().requireView().performClick()
        assertEquals("https://shop.example/page-1", shadowOf(recreated).nextStartedActivity.dataString)
    }

    @Test
    fun actionReceiverOpensTheButtonsUrl() {
        // An explicit broadcast to the receiver; action_1 holds the URL it is expected to open.
        app.sendBroadcast(Intent(app, ActionReceiver::class.java).putExtra("action_1", "https://shop.example/one"))
        // The broadcast is dispatched on the main looper, which must idle before the launch can be
        // seen.
        ShadowLooper.idleMainLooper()
        assertEquals("https://shop.example/one", shadowOf(app).nextStartedActivity.dataString)
    }

    @Test
    fun anExpiredMessageIsDeletedAndShowsNothing() {
        deliver("m-exp", payload(1, "first"))
        PushTestSupport.await { postedTitled("first") != null && MessageRecordStore.getInstance().getRecord(app, "m-exp") != null }
        // The database may not be open yet, hence the safe calls while polling for the first
        // delivery's row.
        PushTestSupport.await { MessageCleaner.InstanceHolder.INSTANCE.database?.messageDao?.getById("m-exp") != null }

        // The same id again, with an expiry one minute in the past. The expected result is removal
        // of both earlier traces, not a second notification.
        deliver("m-exp", payload(1, "again").put("expiryDate", System.currentTimeMillis() - 60_000))
        PushTestSupport.await { MessageCleaner.InstanceHolder.INSTANCE.database.messageDao.getById("m-exp") == null }
        assertNull(MessageRecordStore.getInstance().getRecord(app, "m-exp"))
        // Nothing signals that no notification was posted, so the test waits a fixed 200 ms before
        // checking.
        Thread.sleep(200)
        assertNull(postedTitled("again"))
    }

    @Test
    fun aMessageInsideItsDndWindowIsStoredAndShownLaterByDndWorkManager() {
        // a window from the previous minute to the next minute boundary (time as "hh:mm a")
        val now = Calendar.getInstance()
        // Near a minute's end the window could close before the message is handled, so the test
        // sleeps into the next minute; at second 55 it sleeps 6 s.
        if (now.get(Calendar.SECOND) > 50) {
            Thread.sleep((61 - now.get(Calendar.SECOND)) * 1000L)
            now.timeInMillis = System.currentTimeMillis()
        }
        val format = SimpleDateFormat("hh:mm a", Locale.ENGLISH)
        val start = (now.clone() as Calendar).apply { add(Calendar.MINUTE, -1) }
        // With seconds zeroed, a start of 10:15:30 gives a window from 10:14 to exactly 10:16:00.
        val end = (now.clone() as Calendar).apply { add(Calendar.MINUTE, 1); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }
        // One window entry with st and et as hh:mm a strings, for example 10:14 AM to 10:16 AM.
        val window = JSONArray().put(JSONObject().put("st", format.format(start.time)).put("et", format.format(end.time)))
        deliver("m-dnd", payload(1, "quiet").put("dnd", window))

        // A lambda, so each poll reads the database as it is at that moment; it stays null until
        // the cleaner's database exists.
        val dao = { MessageCleaner.InstanceHolder.INSTANCE.database?.messageDao }
        PushTestSupport.await { dao()?.getById("m-dnd") != null }
        // Stored with isNotificationBuild 0; the flag is expected to become 1 once the message is
        // shown.
        assertEquals(0, dao()!!.getById("m-dnd").isNotificationBuild)
        assertNull(postedTitled("quiet"))
        // Queued as unique work named dndWorker, and exactly one entry is expected.
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("dndWorker").get()
        assertEquals(WorkInfo.State.ENQUEUED, work.single().state)

        // after the window the worker shows it
        PushTestSupport.await(seconds = 75) { System.currentTimeMillis() > end.timeInMillis + 200 }
        // The worker is built and run directly once the window has passed, instead of waiting for
        // WorkManager's schedule.
        val worker = TestListenableWorkerBuilder<DNDWorkManager>(app).build()
        assertTrue(worker.doWork() is ListenableWorker.Result.Success)
        PushTestSupport.await { postedTitled("quiet") != null }
        PushTestSupport.await { dao()!!.getById("m-dnd").isNotificationBuild == 1 }
    }

    @Test
    fun messagesAreStoredAndReceivedAndDisplayedEventsLogged() {
        deliver("m-log", payload(1, "logged"))
        PushTestSupport.await { postedTitled("logged") != null }
        PushTestSupport.await { MessageCleaner.InstanceHolder.INSTANCE.database?.messageDao?.getById("m-log")?.isNotificationBuild == 1 }
        val stored = MessageCleaner.InstanceHolder.INSTANCE.database.messageDao.getById("m-log")
        // sourceId comes from messageMeta as src- plus the id, while the payload is kept as its
        // JSON string.
        assertEquals("src-m-log", stored.sourceId)
        assertEquals("logged", JSONObject(stored.payload).getString("messageTitle"))
        val record = MessageRecordStore.getInstance().getRecord(app, "m-log")
        // The record keeps the payload's cid as campaignId.
        assertEquals("cmp-logged", record.campaignId)
        PushTestSupport.await { eventNames("m-log").containsAll(listOf("MessageReceived", "MessageDisplayed")) }
        val displayed = TransEventDatabase.getInstance(app).apiDao().getEvents(100, 0)
            .first { it.eventName == "MessageDisplayed" && it.attributes?.get("messageId") == "m-log" }
        assertEquals("cmp-logged", displayed.attributes!!["campaignId"])
        // Attribute values are strings, so ntType 1 is compared as "1".
        assertEquals("1", displayed.attributes!!["ntType"])
    }

    @Test
    fun aNewTokenIsStoredAndHandedOnToRegistration() {
        // The token is written to encrypted preferences, so the fake keystore must be installed
        // before the service runs.
        com.galsavik.poslite.FakeAndroidKeyStore.install()
        val service = Robolectric.buildService(PosLiteFirebaseMessagingService::class.java).create().get()
        service.onNewToken("fcm-token-1")
        // Reads the token back from the same encrypted preference file, under the key FCM_TOKEN.
        val prefs = com.galsavik.poslite.security.EncryptedPreference.getInstance(app, "encrypted_preferences")
        assertEquals("fcm-token-1", prefs.getString("FCM_TOKEN", null))
        // The token is also expected to be handed to the service's message handler, which records
        // it as lastToken.
        assertEquals("fcm-token-1", service.cleverTapMessageHandler.lastToken)
    }

    @Test
    fun cdnLogWorkerIsScheduledWhileTheCdnLogIsEnabledAndFinishes() {
        // A lambda, so each call re-queries the unique work named cdnLogWorker.
        val work = { WorkManager.getInstance(app).getWorkInfosForUniqueWork("cdnLogWorker").get() }
        push.CdnLogScheduler.schedule(app)
        // With CDN_LOG_ENABLED unset, scheduling queues nothing.
        assertTrue(work().isEmpty())

        // commit writes synchronously, so the flag is set before the next schedule call reads it.
        app.getSharedPreferences("PUSH_CLI_PREFS", 0).edit().putBoolean("CDN_LOG_ENABLED", true).commit()
        push.CdnLogScheduler.schedule(app)
        assertEquals(WorkInfo.State.ENQUEUED, work().single().state)
        // Built and run directly rather than through WorkManager; it must finish with Success.
        val worker = TestListenableWorkerBuilder<CdnLogWorkManager>(app).build()
        assertTrue(worker.doWork() is ListenableWorker.Result.Success)
    }
}
