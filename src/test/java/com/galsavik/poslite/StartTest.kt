/*
 * Robolectric tests of the app's start path: the launcher checks, the session handshake, login
 * verification, the views download and sync, and the screen host that renders stored views. Each
 * test runs against a fresh StubServer, an in-process HTTP server whose request log and state map
 * the assertions read. setUp resets shared singletons: it drops the cached Retrofit, resets the
 * handshake throttle, installs a test WorkManager and empties the views database, so tests do not
 * see each other's data. splashStart runs the splash chain directly and returns the intent it
 * starts. storeView writes one view's JSON into the database and turns bulk storage on so that
 * EventActivity reads it.
 */
package com.galsavik.poslite

import android.Manifest
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import androidx.work.workDataOf
import app.adapters.PreferenceStore
import app.bulk.BulkApi
import app.bus.IdBus
import app.login.LoginVerifyCallback
import app.model.ConfigBusHolder
import app.network2.ApiClient
import app.session.RequestBuilder
import app.splash.TokenViewModel
import banner.BannerConstants
import com.galsavik.poslite.StartTestSupport.await
import com.galsavik.poslite.StartTestSupport.texts
import com.galsavik.poslite.activities.SplashScreenActivity
import com.galsavik.poslite.activities.UnauthorizedAccessActivity
import com.galsavik.poslite.api.workmanager.ViewsWorkManager
import com.galsavik.poslite.data.local.db.ViewsDb
import com.galsavik.poslite.provider.ViewProvider
import io.reactivex.Single
import kotlinx.coroutines.runBlocking
import model.Payload
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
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
import scan.SplashAnimationTask
import stubserver.AppEndpoints
import stubserver.StubServer
import java.nio.file.Files
import java.nio.file.Paths

/** The start: launcher, splash steps, session, login verify, views sync, host screen. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    /**
     * Started in setUp and stopped in tearDown, so each test gets its own server and request log.
     */
    private lateinit var server: StubServer
    /**
     * Getters, so each use reads the current application; prefs builds a new PreferenceStore on
     * every access.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = PreferenceStore(app)

    @Before
    fun setUp() {
        // Installed before anything in the test touches the preference store.
        FakeAndroidKeyStore.install()
        server = StubServer.start()
        // Dropping the cached Retrofit makes the next ApiClient.create build a fresh one instead
        // of reusing one from an earlier test.
        ApiClient.retrofit = null
        // Without this reset, a handshake made in an earlier test could throttle this test's
        // handshake.
        StartTestSupport.resetHandshakeThrottle()
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
        StartTestSupport.connectIsolatedService(app)
        // The views cache outlives a test: each starts with none stored.
        ViewsDb.getInstance(app).viewDao().let { dao -> dao.getSegments().blockingGet().forEach { dao.indexOf(it) } }
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun launcherAsksForNotificationsAndAFailedCheckOpensTheBlockScreen() {
        // Under Robolectric the application is the app's own class, and its singleton is that same
        // instance.
        assertTrue(app is JioPosApplication)
        assertTrue(JioPosApplication.getInstance() === app)

        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        val asked = shadowOf(splash).lastRequestedPermission
        // Notification permission is requested with request code 1001 as soon as the splash is set
        // up.
        assertEquals(1001, asked.requestCode)
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, asked.requestedPermissions[0])

        // The user allows; the checks run. Under Robolectric one of them fails (at the latest the
        // package-name check: the app id here is not the literal the splash compares).
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Automatic time is switched on before the permission result is delivered, because the
        // checks run at that point.
        Settings.Global.putInt(app.contentResolver, Settings.Global.AUTO_TIME, 1)
        // The permission result is delivered by hand, since Robolectric shows no permission
        // dialog.
        splash.onRequestPermissionsResult(1001, arrayOf(Manifest.permission.POST_NOTIFICATIONS), intArrayOf(PackageManager.PERMISSION_GRANTED))

        // awaitStarted returns null when no block screen was started, hence the !!.
        val blocked = StartTestSupport.awaitStarted(splash, UnauthorizedAccessActivity::class.java)!!
        assertTrue(splash.isFinishing)
        assertEquals("ic_hacker", blocked.getStringExtra("image"))

        // The block screen is built from the very intent the splash started, so its text must
        // match the intent's msg extra.
        val screen = Robolectric.buildActivity(UnauthorizedAccessActivity::class.java, blocked).setup().get()
        assertEquals(blocked.getStringExtra("msg"), screen.findViewById<TextView>(R.id.hack_text).text.toString())
        assertEquals("Un authorised request", screen.findViewById<TextView>(R.id.hack_title).text.toString())
        assertNotNull(screen.findViewById<TextView>(R.id.exit_application))
    }

    /**
     * On a fresh install the splash chain does the handshake, downloads the views and opens screen
     * 1, which shows the welcome text.
     */
    @Test
    fun freshInstallHandshakesStoresTheViewsAndShowsTheLoginScreen() {
        // Fetching the feature controls stores versionCode "52". The fast config reports a virtual
        // device under Robolectric.
        runBlocking { TokenViewModel(app).fetchFeatureControls() }
        assertEquals("52", prefs.getString("versionCode"))
        assertTrue(TokenViewModel(app).fastReadConfig.getBoolean("is_virtual_device", false))

        // Nothing stored: the splash's chain does the handshake and the views' version check,
        // which downloads the views, then opens screen 1.
        val login = splashStart()
        assertEquals(1, login.getIntExtra("ActivityId", -1))
        assertTrue(server.requests.contains("POST /service/generateTransKey"))
        // The stored session id is the last one the server issued.
        assertEquals(server.state["lastSessionId"], prefs.getString("sessionId"))
        assertTrue(server.requests.contains("GET /app/env/prod/getAllViews/commonVersion.json"))
        // Every view the server lists is stored in the views database.
        assertEquals(servedViews, ViewsDb.getInstance(app).viewDao().getSegments().blockingGet().size)
        val screen = Robolectric.buildActivity(EventActivity::class.java, login).setup().get()
        assertTrue(await { "Welcome to POS Lite" in texts(screen) })
    }

    @Test
    fun aLoginOnScreen1IsRememberedAndTheNextStartVerifiesIt() {
        // Retrofit's callbacks on the main thread, as its Android platform delivers them on a
        // device (on the JVM host OkHttp's threads, where the actions' Handler() has no looper).
        ApiClient.create(app)
        val main = Handler(Looper.getMainLooper())
        // Rebuilds the cached client with a callback executor that posts to the main looper.
        ApiClient.retrofit = ApiClient.retrofit!!.newBuilder().callbackExecutor { main.post(it) }.build()
        val screen = Robolectric.buildActivity(EventActivity::class.java, splashStart()).setup().get()
        assertTrue(await { "Welcome to POS Lite" in texts(screen) })

        // A refused number shows the server's message and the screen stays.
        screen.findViewById<EditText>(103).setText("98765")
        screen.findViewById<View>(104).performClick()
        assertTrue(await { "Enter a valid 10 digit mobile number" in texts(screen) })
        assertNull(shadowOf(screen).nextStartedActivity)
        assertFalse(screen.isFinishing)

        screen.findViewById<EditText>(103).setText("9876543210")
        screen.findViewById<View>(104).performClick()
        // A ten-digit number opens screen 1001 and stores the crm id as "CRM" plus the number.
        assertEquals(1001, StartTestSupport.awaitStarted(screen, EventActivity::class.java)!!.getIntExtra("ActivityId", -1))
        assertEquals("CRM9876543210", prefs.getString("crmId"))

        // The next start verifies the stored token and opens the home screen.
        assertEquals(1001, splashStart().getIntExtra("ActivityId", -1))
        assertTrue(server.requests.contains("POST /service/verifylogin"))
        // A deep link opens the screen that it names.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("exampleapp://shop.example/open?activityId=2101"))
        assertEquals(2101, splashStart(link).getIntExtra("ActivityId", -1))
    }

    /**
     * The session handshake stores the session, clears the stored token and starts the splash
     * again.
     */
    @Test
    fun sessionHandshakeStoresTheSessionAndRelaunchesTheSplash() {
        prefs.putString("jToken", "old")
        // Blocking call; the result 0 is what the builder emits after a completed handshake.
        val result = RequestBuilder(app, 1).build().blockingGet()

        assertEquals(0, result)
        assertEquals(server.state["lastSessionId"], prefs.getString("sessionId"))
        assertEquals("", prefs.getString("jToken"))
        val relaunch = shadowOf(app).nextStartedActivity
        assertEquals(SplashScreenActivity::class.java.name, relaunch.component!!.className)
        // The relaunch flags are asserted verbatim.
        assertEquals(335577088, relaunch.flags)
    }

    /**
     * A verified token makes the callback emit 1, store the token and name, and enqueue the views
     * sync work.
     */
    @Test
    fun loginVerifyStoresTokenAndNameAndSchedulesTheViewsSync() {
        prefs.putString("sessionId", StartTestSupport.openSession(server))
        // The stub issues a real token for this number, so verifylogin accepts it.
        val token = AppEndpoints.issueToken(server, "9876543210", "Retailer 3210")
        val params = mapOf("jToken" to token, "commonName" to "Retailer 3210")
        val body = JSONObject(params).toString().toRequestBody("application/json".toMediaType())

        // The callback completes the emitter, so blockingGet waits for the server's answer.
        val result = Single.create<Int> { emitter ->
            ApiClient.create(app)!!.postJson("verifylogin", body).enqueue(LoginVerifyCallback(emitter, app, params))
        }.blockingGet()

        assertEquals(1, result)
        assertEquals(token, prefs.getString("jToken"))
        assertEquals("Retailer 3210", prefs.getString("name"))
        // Succeeded work is included in the query, so the check holds even if the test WorkManager
        // has already run the sync.
        val work = WorkManager.getInstance(app).getWorkInfos(
            androidx.work.WorkQuery.fromStates(WorkInfo.State.ENQUEUED, WorkInfo.State.RUNNING, WorkInfo.State.SUCCEEDED)
        ).get()
        assertTrue(work.any { ViewsWorkManager::class.java.name in it.tags })
    }

    /**
     * Verifying a token the server never issued makes the callback emit -1 and clear the stored
     * token.
     */
    @Test
    fun loginVerifyOfAnUnknownTokenClearsIt() {
        prefs.putString("sessionId", StartTestSupport.openSession(server))
        prefs.putString("jToken", "unknown")
        val params = mapOf("jToken" to "unknown", "commonName" to "x")
        val body = JSONObject(params).toString().toRequestBody("application/json".toMediaType())

        val result = Single.create<Int> { emitter ->
            ApiClient.create(app)!!.postJson("verifylogin", body).enqueue(LoginVerifyCallback(emitter, app, params))
        }.blockingGet()

        assertEquals(-1, result)
        assertEquals("", prefs.getString("jToken"))
    }

    /**
     * Runs the sync worker for version "3". It downloads every served view, stores them and
     * records the version. When the fetch fails, the result is retry rather than failure.
     */
    @Test
    fun viewsSyncFetchesDecryptsAndStoresTheViews() {
        val worker = TestListenableWorkerBuilder<ViewsWorkManager>(app)
            .setInputData(workDataOf(BannerConstants.VIEW_VERSION to "3")).build()
        assertEquals(ListenableWorker.Result.success(), runBlocking { worker.doWork() })

        val dao = ViewsDb.getInstance(app).viewDao()
        // Storing and the version write finish after doWork returns, so both are polled.
        assertTrue(await { dao.getSegments().blockingGet().size == servedViews })
        val home = dao.findById(1001).blockingGet()
        assertTrue(String(home.bytes!!).contains("POS Lite home"))
        assertTrue(await { prefs.getString(BannerConstants.VIEW_VERSION) == "3" })
        assertTrue(server.requests.contains("GET /pos/env/prod/getAllViews/v1.0.15/allViewJson_1.0.15.json"))
        // A failed fetch leaves the work to be tried again.
        server.http.removeContext("/pos/env/prod/getAllViews/")
        assertEquals(ListenableWorker.Result.retry(), runBlocking { TestListenableWorkerBuilder<ViewsWorkManager>(app).build().doWork() })
    }

    /**
     * Loads all views with the current session: the server's answer is stored and handed to the
     * subscriber, and an unknown session ends in an error.
     */
    @Test
    fun theStoredViewsSyncWithTheServer() {
        prefs.putString("sessionId", StartTestSupport.openSession(server))
        // One view stored beforehand gives the request a stored view to send.
        storeView(1001)
        // The stored views are sent with the session; the answer is stored and handed on.
        var synced: JSONObject? = null
        Single.create<JSONObject> { BulkApi(app).loadAllViews(it) }.subscribe { json -> synced = json }
        assertTrue(await { synced != null })
        assertTrue(server.requests.contains("POST /PosApp/getallcardviewdetails"))
        assertEquals(servedViews, synced!!.getJSONArray("views").length())

        // A session the server no longer knows: its answer does not decrypt, and the sync ends in an error.
        prefs.putString("sessionId", "expired-session-0123456789abcdef")
        var failed: Throwable? = null
        Single.create<JSONObject> { BulkApi(app).loadAllViews(it) }.subscribe({ }, { failed = it })
        assertTrue(await { failed != null })
    }

    /**
     * Two inserts with the same viewId leave one row holding the later version "4", so an insert
     * replaces the stored row.
     */
    @Test
    fun viewProviderAnswersQueriesOnStoredViews() {
        // The provider is registered under this authority so the resolver can reach it.
        Robolectric.setupContentProvider(ViewProvider::class.java, "com.galsavik.poslite.data")
        val uri = Uri.parse("content://com.galsavik.poslite.data/tblViews")
        val view = ContentValues().apply { put("viewId", 1001); put("version", "3"); put("json", "{}".toByteArray()) }
        app.contentResolver.insert(uri, view)
        view.put("version", "4")
        app.contentResolver.insert(uri, view)

        app.contentResolver.query(uri, null, "viewId = ?", arrayOf("1001"), null)!!.use {
            assertEquals(1, it.count)
            it.moveToFirst()
            assertEquals("4", it.getString(it.getColumnIndexOrThrow("version")))
        }
    }

    /**
     * Shows a stored view and records the lifecycle codes EventActivity posts on the config bus as
     * IdBus events.
     */
    @Test
    fun eventActivityShowsTheStoredScreenAndPostsLifecycleCodes() {
        storeView(1001)
        val codes = ArrayList<Int>()
        val subscription = ConfigBusHolder.getInstance().bus.subscribe { if (it is IdBus) codes.add(it.id) }

        val controller = Robolectric.buildActivity(
            EventActivity::class.java, Intent(app, EventActivity::class.java).putExtra("ActivityId", 1001)
        ).setup()
        assertTrue(await { "POS Lite home" in texts(controller.get()) })
        // The activity's display mode is the id of the view it shows.
        assertEquals(1001, controller.get().displayMode)

        // Drives the rest of the lifecycle so that the restart and destroy codes are posted.
        controller.pause().stop().restart().destroy()
        // Disposing the subscription ends recording before the codes are checked.
        subscription.dispose()
        // 4 start, 1 resume, 0 pause, 2 restart, 3 destroy
        assertEquals(listOf(4, 1, 0), codes.take(3))
        assertTrue(2 in codes)
        assertEquals(3, codes.last())
    }

    @Test
    fun eventActivityFallsBackToTheBundledErrorScreen() {
        // With bulk storage on, an id with no stored view shows the bundled error screen.
        prefs.putString("bulkStorageFlag", "true")
        val controller = Robolectric.buildActivity(
            EventActivity::class.java, Intent(app, EventActivity::class.java).putExtra("ActivityId", 4242)
        ).setup()
        assertTrue(await { texts(controller.get()).any { it.startsWith("We are unable to process your request") } })

        // With bulk storage off no stored view is read: the same bundled screen.
        prefs.putString("bulkStorageFlag", "false")
        val off = Robolectric.buildActivity(
            EventActivity::class.java, Intent(app, EventActivity::class.java).putExtra("ActivityId", 1001)
        ).setup()
        assertTrue(await { texts(off.get()).any { it.startsWith("We are unable to process your request") } })
    }

    @Test
    fun aStoredViewThatIsNotJsonFallsBackToTheBundledErrorScreen() {
        // Stores HTML under id 4243. Because it does not parse as a screen, EventActivity shows
        // the bundled error screen.
        ViewsDb.getInstance(app).viewDao().getLength(Payload().apply {
            version = 4243
            label = "3"
            bytes = "<html>not a view</html>".toByteArray()
        })
        prefs.putString("bulkStorageFlag", "true")
        val controller = Robolectric.buildActivity(
            EventActivity::class.java, Intent(app, EventActivity::class.java).putExtra("ActivityId", 4243)
        ).setup()
        assertTrue(await { texts(controller.get()).any { it.startsWith("We are unable to process your request") } })
    }

    /**
     * Adds a fragment built from screen 1's JSON on top of the activity and sends one api request
     * through it. The answer comes back decrypted and echoes the mobile parameter. Back then
     * finishes the activity.
     */
    @Test
    fun eventFragmentShowsAScreenGivenAsJsonAndBackFinishes() {
        storeView(1001)
        val activity = Robolectric.buildActivity(
            EventActivity::class.java, Intent(app, EventActivity::class.java).putExtra("ActivityId", 1001)
        ).setup().get()
        val screen = JSONObject(String(Files.readAllBytes(Paths.get("stubs/server/views/1.json"))))
        val fragment = EventFragment.newInstanceFromJson(screen, false, "login")
        // commitNow adds the fragment at once, so the text check below only waits for rendering.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        assertTrue(await { "Welcome to POS Lite" in texts(activity) })

        // A screen's api request goes out with the session, and its answer comes back decrypted.
        prefs.putString("sessionId", StartTestSupport.openSession(server))
        // The mobile parameter takes its default value, which the server echoes under request.
        val request = JSONObject().put("params", org.json.JSONArray().put(
            JSONObject().put("name", "mobile").put("from", JSONObject().put("type", "default").put("value", "9876543210"))))
        val answer = Single.create<JSONObject> { fragment.requestAction("getDashboard", request, it) }.blockingGet()
        assertEquals("getDashboard done", answer.optString("message"))
        assertEquals("9876543210", answer.getJSONObject("request").optString("mobile"))
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    /** Runs the splash's chain as the splash does behind its checks; the intent it starts. */
    private fun splashStart(intent: Intent? = null): Intent {
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java, intent).setup().get()
        // Running the task directly skips the splash checks, which fail under Robolectric as the
        // launcher test shows.
        SplashAnimationTask(splash, 0).run()
        return StartTestSupport.awaitStarted(splash, EventActivity::class.java)!!
    }

    /** The number of views the stand-in serves (stubs/server/views/versions.json). */
    private val servedViews get() =
        JSONObject(String(Files.readAllBytes(Paths.get("stubs/server/views/versions.json")))).getJSONArray("views").length()

    /**
     * Stores the stub view file for viewId, with the id in the payload's version field and label
     * "3". It also turns bulk storage on, because with it off EventActivity reads no stored view.
     */
    private fun storeView(viewId: Int) {
        val json = String(Files.readAllBytes(Paths.get("stubs/server/views/$viewId.json")))
        ViewsDb.getInstance(app).viewDao().getLength(Payload().apply {
            version = viewId
            label = "3"
            bytes = json.toByteArray()
        })
        prefs.putString("bulkStorageFlag", "true")
    }
}
