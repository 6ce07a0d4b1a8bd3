/*
 * Base class for tests that run from the application's start. @BeforeClass clears the singletons,
 * sets the Android id and starts the stub server before Robolectric creates the application.
 * tokenFromFirebase then completes the token task the app requested and waits for its
 * registration. Firebase instances are cleared after each class.
 */
package analytics;

import android.content.Context;
import android.provider.Settings;

import com.galsavik.analytics.model.TransEventDatabase;
import com.google.firebase.FirebaseApp;

import java.io.IOException;
import java.util.Map;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.annotation.Config;
import stubserver.StubServer;

/**
 * The push SDK from the app's start, the base of its test classes: what is in place before
 * Robolectric starts JioPosApplication (@BeforeClass runs first), and the host's part once it has
 * started.
 */
@Config(shadows = FirebaseTokenShadow.class, instrumentedPackages = "com.google.firebase.messaging")
public abstract class PushStartSupport {
    /** The device's Android id, which Robolectric leaves unset: the id the token is registered under. */
    static final String DEVICE_ID = "5f1c0a9e3b7d2468";
    /**
     * One server per test class, started before the application and shared through this static by
     * subclasses.
     */
    static StubServer server;

    @BeforeClass
    public static void beforeTheAppStarts() throws IOException {
        // What an earlier test left in the SDK's singletons.
        AnalyticsTestSupport.resetSingletons();
        // A null resolver is accepted under Robolectric, and the id must be set before the app
        // reads it at start.
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, DEVICE_ID);
        server = StubServer.start();
    }

    @AfterClass
    public static void stop() {
        server.stop();
        // Clearing the FirebaseApp instances lets the next class's application start initialize
        // Firebase again.
        FirebaseApp.clearInstancesForTest();
    }

    /**
     * Waits for the push config the app fetched at its start, then completes the token task as
     * Firebase would, and waits for the app to register the token and send the system tags.
     */
    static void tokenFromFirebase(Context app, String token) throws InterruptedException {
        // The app stores the fetched config in this store; until getApi returns non-null,
        // completing the token would be too early.
        AnalyticsTestSupport.await(() -> TransEventDatabase.getInstance(app).transEventDao().getApi() != null);
        // Requires that the app has already called getToken; otherwise token is null and this
        // throws.
        FirebaseTokenShadow.token.setResult(token);
        // A tags entry keyed system: plus the token is expected once the token is registered.
        AnalyticsTestSupport.await(() -> tags().containsKey("system:" + token));
    }

    @SuppressWarnings("unchecked")
    static Map<String, JSONArray> tags() {
        return (Map<String, JSONArray>) server.state.get("analytics.tags");
    }
}
