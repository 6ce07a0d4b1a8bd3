/*
 * Drives the push start-up path under Robolectric: a token handed over as if from Firebase is
 * registered for the device, and custom tags are then registered for that device. Each step is
 * checked in the server state that PushStartSupport exposes and in the app's shared preferences.
 * Tags are looked up by "system:" or "custom:" followed by the token.
 */
package analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import model.TagEntry;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import push.AnalyticsManager;
import push.CustomTagRegistrationTask;

/** From the app's start, with the stand-in up: the FCM token Firebase hands is registered. */
@RunWith(RobolectricTestRunner.class)
public class PushTokenStartTest extends PushStartSupport {
    @Test
    @SuppressWarnings("unchecked")
    public void tokenIsRegisteredUnderTheDeviceIdWithSystemTagsThenCustomTags() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PushStartSupport.tokenFromFirebase(app, "fcm-start-1");
        // Devices are kept in a map keyed by device id, so this lookup finds an entry only if
        // registration used PushStartSupport.DEVICE_ID.
        JSONObject device = ((Map<String, JSONObject>) PushStartSupport.server.state.get("analytics.devices")).get(PushStartSupport.DEVICE_ID);
        assertEquals("fcm-start-1", device.getString("fcmToken"));
        assertEquals("PosLite", device.getString("appName"));
        assertTrue(PushStartSupport.tags().get("system:fcm-start-1").toString().contains("\"App Version\""));
        // The stored header is "Bearer " followed by the device id, read back from the
        // PUSH_CLI_PREFS preferences.
        assertEquals("Bearer " + PushStartSupport.DEVICE_ID, app.getSharedPreferences("PUSH_CLI_PREFS", 0).getString("AUTH_HEADER", null));

        // Custom tags, for the registered device.
        List<String> results = new CopyOnWriteArrayList<>();
        ArrayList<TagEntry> custom = new ArrayList<>();
        // The key and value both carry extra spaces, and the last check expects the stored value
        // "S-17", so the value reaches the server trimmed.
        custom.add(new TagEntry(" store ", "S-17 "));
        new CustomTagRegistrationTask(AnalyticsManager.getInstance(), app, custom, "PosLite", "DEVICE", null, (code, message) -> results.add(code)).run();
        // The task reports through its callback, which may run on another thread, so results is a
        // CopyOnWriteArrayList and the test waits until exactly one code has arrived.
        AnalyticsTestSupport.await(() -> results.size() == 1);
        assertEquals("200", results.get(0));
        assertEquals("S-17", PushStartSupport.tags().get("custom:fcm-start-1").getJSONObject(0).getString("tagValue"));
    }
}
