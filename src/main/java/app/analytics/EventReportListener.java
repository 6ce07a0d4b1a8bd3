/*
 * Passes measurement events to the reporter's callback as message type 3, packing the name,
 * timestamp and parameters into one Bundle.
 */
package app.analytics;

import android.os.Bundle;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

public final class EventReportListener implements AppMeasurementSdk.OnEventListener {
    public final EventReporter reporter;

    public EventReportListener(EventReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public final void onEvent(String origin, String name, Bundle params, long timestamp) {
        // Events are dropped when the origin is null, when it is "crash", or when the name is in
        // EventNames.EXCLUDED.
        if (origin == null || origin.equals("crash") || EventNames.EXCLUDED.contains(name)) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putLong("timestampInMillis", timestamp);
        bundle.putBundle("params", params);
        reporter.callback.onMessageTriggered(3, bundle);
    }
}
