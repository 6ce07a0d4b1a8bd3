/*
 * Tests two outgoing paths against the stub server. A token registration with an empty token
 * reports a code through ResponseListener and sends nothing. An error log with a message object is
 * posted, and the server records its TAG, origin, message and path fields.
 */
package analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.android.material.datepicker.b_2;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import model.ResponseListener;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import push.AnalyticsManager;
import push.FcmTokenSender;
import push.PushApiClient;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {
    private Context context;
    private StubServer server;
    /**
     * CopyOnWriteArrayList because the listener may be called off the test thread.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();
    private final ResponseListener listener = (code, message) -> results.add(code);

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        AnalyticsTestSupport.freshStart(context);
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void tokenRegistrationWithoutATokenReportsEmptyInput() {
        AnalyticsManager manager = AnalyticsManager.getInstance();
        manager.reporter = new PushApiClient();
        // run is called directly on the test thread with an empty token, so the result is in the
        // list as soon as it returns.
        new FcmTokenSender(manager, "adv-1", "", "com.example.poslite", "", "PosLite", context, listener).run();
        assertEquals("003", results.get(0));
        // No request reached the server, so the empty input is rejected before any network call.
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void errorLogIsPosted() throws Exception {
        // freshStart nulled appContext, and the log call reads it from the manager.
        AnalyticsManager.getInstance().appContext = context;
        b_2 message = new b_2();
        message.d = "m-9";
        message.b = "Offer";
        AnalyticsManager.getInstance().sendLogToAkamai("NotificationHandler", message, "Service");
        @SuppressWarnings("unchecked")
        List<Map<String, String>> errors = (List<Map<String, String>>) server.state.get("analytics.errors");
        AnalyticsTestSupport.await(() -> errors.size() == 1);
        assertEquals("NotificationHandler", errors.get(0).get("TAG"));
        assertEquals("Service", errors.get(0).get("origin"));
        assertTrue(errors.get(0).get("message").contains("m-9"));
        // The recorded path is built from the app's package name, so it changes with the
        // applicationId.
        assertEquals("/err/" + context.getPackageName() + "/an_err.gif", errors.get(0).get("path"));
    }
}
