/*
 * Shared setup for tests of server-served screens. start readies the key store, server, network
 * client, handshake throttle, test WorkManager and an open session. store writes a stub view file
 * into ViewsDb, turns bulk storage on and records the id. open stores a view and then builds an
 * EventActivity for it. stop removes exactly the recorded views before stopping the server,
 * because the database outlives a single test.
 */
package com.galsavik.poslite

import android.content.Intent
import androidx.core.content.FileProvider
import androidx.work.testing.WorkManagerTestInitHelper
import app.adapters.PreferenceStore
import app.network2.ApiClient
import com.galsavik.poslite.data.local.db.ViewsDb
import model.Payload
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import stubserver.StubServer
import java.nio.file.Files
import java.nio.file.Paths

/**
 * Test helper for server screens: starts the server stand-in as the start leaves the app (session
 * open), stores a served view from stubs/server/views as the views sync does, and opens it in
 * EventActivity.
 */
object ServerScreens {

    /** Starts the stand-in with an open session; stop it with [stop]. */
    fun start(): StubServer {
        val app = RuntimeEnvironment.getApplication()
        FakeAndroidKeyStore.install()
        val server = StubServer.start()
        ApiClient.retrofit = null
        StartTestSupport.resetHandshakeThrottle()
        // Work the app enqueues then uses WorkManager's test setup instead of the platform
        // scheduler.
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
        // The session opened on this server is kept under sessionId, where later requests read it.
        PreferenceStore(app).putString("sessionId", StartTestSupport.openSession(server))
        // FileProvider keeps each authority's roots for the process, and each test has its own dirs.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        return server
    }

    /** Views stored by [store]; the views cache outlives a test, so [stop] takes them out again. */
    private val stored = LinkedHashSet<Int>()

    fun stop(server: StubServer) {
        val views = ViewsDb.getInstance(RuntimeEnvironment.getApplication()).viewDao()
        // Removal gets a Payload whose version holds the view id, the same shape store writes.
        stored.forEach { id -> views.indexOf(Payload().apply { version = id }) }
        stored.clear()
        server.stop()
    }

    /** Stores served view [viewId] (stubs/server/views/<viewId>.json) in the views cache. */
    fun store(viewId: Int) {
        val app = RuntimeEnvironment.getApplication()
        // The path is relative to the working directory, so the stubs folder must be reachable
        // from where the tests run.
        val json = String(Files.readAllBytes(Paths.get("stubs/server/views/$viewId.json")))
        ViewsDb.getInstance(app).viewDao().getLength(Payload().apply {
            version = viewId
            label = "3"
            bytes = json.toByteArray()
        })
        // With this flag true, EventActivity reads the stored view instead of showing the bundled
        // error screen.
        PreferenceStore(app).putString("bulkStorageFlag", "true")
        // A set ignores a second store of the same id, so stop removes each view once.
        stored.add(viewId)
    }

    /** Stores view [viewId] and opens it in EventActivity, with [extras] added to the intent. */
    fun open(viewId: Int, extras: Intent.() -> Unit = {}): ActivityController<EventActivity> {
        store(viewId)
        val app = RuntimeEnvironment.getApplication()
        // extras runs after ActivityId is set, so it can add more extras or replace that one.
        val intent = Intent(app, EventActivity::class.java).putExtra("ActivityId", viewId).apply(extras)
        return Robolectric.buildActivity(EventActivity::class.java, intent).setup()
    }
}
