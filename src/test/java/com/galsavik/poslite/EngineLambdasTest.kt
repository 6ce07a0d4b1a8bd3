/*
 * Robolectric tests that host EventFragment in an EventActivity and drive two of its paths. One
 * turns an api structure into an observable that posts to the stub server and emits the decrypted
 * response. The other shows a screen whose listed actions run after a delay. Each test first
 * installs the in-memory key store, starts a fresh StubServer and drops the cached Retrofit, so
 * encrypted preferences and the network client are rebuilt for this run's server.
 */
package com.galsavik.poslite

import android.content.Intent
import android.os.Looper
import app.adapters.PreferenceStore
import app.network2.ApiClient
import com.galsavik.poslite.StartTestSupport.await
import com.galsavik.poslite.security.EncryptedPreference
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.time.Duration

/** The merged-lambda classes' app kinds, through EventFragment: DelegatingCallback 8, TaskRunnable 20. */
@RunWith(RobolectricTestRunner::class)
class EngineLambdasTest {
    private lateinit var server: StubServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        FakeAndroidKeyStore.install()
        server = StubServer.start()
        // A Retrofit left over from an earlier test would still point at that test's server, so it
        // is dropped here.
        ApiClient.retrofit = null
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun host(screen: JSONObject): EventFragment {
        // No view 4242 is stored, so the activity serves only as a host. commitNow adds the
        // fragment over android.R.id.content at once, so its view exists before the test goes on.
        val activity = Robolectric.buildActivity(
            EventActivity::class.java, Intent(app, EventActivity::class.java).putExtra("ActivityId", 4242)
        ).setup().get()
        val fragment = EventFragment.newInstanceFromJson(screen, false, "lambdas")
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    @Test
    fun anApiScreenCallsItsBusiCodeWithItsParamsAndShowsTheDecryptedResponse() {
        PreferenceStore(app).putString("sessionId", StartTestSupport.openSession(server))
        PreferenceStore(app).putString("mobile", "9876543210")
        val structure = JSONObject().put("type", "api").put("name", "getScreen")
            .put("params", JSONArray().put(JSONObject().put("name", "mobile").put("preferenceGet", "mobile")))
        val fragment = host(JSONObject().put("structure", JSONObject().put("type", "linear")))

        var screen: JSONObject? = null
        // The error consumer rethrows, so a failed request surfaces instead of leaving screen null
        // until await gives up.
        fragment.createApiObservable(structure, "getScreen", 0).subscribe({ screen = it }, { throw it })

        assertTrue(await { screen != null })
        assertTrue(server.requests.contains("POST /service/getScreen"))
        val response = screen!!.getJSONObject("apiResponse")
        assertEquals("getScreen done", response.optString("message"))
        // The response echoes the request, so this shows the mobile param took its value from the
        // mobile preference stored above through preferenceGet.
        assertEquals("9876543210", response.getJSONObject("request").optString("mobile"))
    }

    @Test
    fun aScreenWithActionsToPerformRunsThemHalfASecondLater() {
        val prefs = EncryptedPreference.getInstance(app, "encrypted_preferences")
        prefs.putString("lambdasKey", "set")
        val structure = JSONObject().put("type", "linear")
            .put("rows", JSONArray().put(JSONObject().put("type", "textView").put("text", "Later")))
            .put("actions", JSONArray().put(JSONObject().put("type", "clearPref").put("prefKeys", JSONArray().put("lambdasKey"))))
            .put("performActions", true)
        host(JSONObject().put("structure", structure))
        // Idling runs what is due without moving the clock, so the delayed clearPref action has
        // not run yet and the key still reads set.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("set", prefs.getString("lambdasKey", null))

        // Advancing the main looper's clock by 500 ms lets the posted action run and blank the
        // key.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // Blanked to "", which EncryptedPreference reads back as the caller's default.
        assertEquals("absent", prefs.getString("lambdasKey", "absent"))
    }
}
