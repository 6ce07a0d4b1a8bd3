/*
 * Prepares each SDK test: clears the SDK's static database state, starts the StubServer, takes its
 * call-ads endpoints and runs SDK init for the given host. It also offers waitFor, the polling
 * helper tests use to await background results.
 */
package com.callator.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import com.callator.mobile.dao.schema.SchemaDatabaseHelper;
import com.callator.mobile.sdk.CallatorService;
import com.callator.mobile.sdk.HostApplication;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import stubserver.CallatorEndpoints;
import stubserver.StubServer;

/** Starts the server stand-in and the SDK for each call-ads test. */
final class CallatorTestSupport {
    final StubServer server;
    final CallatorEndpoints ads;
    /**
     * Robolectric's per-test application, shared with the SDK through init.
     */
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * The static resets must come before init, which would otherwise reuse a helper bound to an
     * earlier test.
     */
    CallatorTestSupport(HostApplication host) throws Exception {
        // The SDK keeps its database helper in statics, which outlive one test's application.
        ReflectionHelpers.setStaticField(SchemaDatabaseHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(SchemaDatabaseHelper.class, "migrationSource", null);
        ReflectionHelpers.setStaticField(SchemaDatabaseHelper.class, "cachedRequiredVersion", -1);
        server = StubServer.start();
        ads = (CallatorEndpoints) server.state.get("callator");
        CallatorService.init(app, host);
    }

    /**
     * Stops only the server; the static resets happen in the next constructor.
     */
    void stop() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (background tasks post their results there). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of idle plus 20 ms sleep, about 10 seconds, before the final idle and
        // check.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) throw new AssertionError("condition not reached");
    }
}
