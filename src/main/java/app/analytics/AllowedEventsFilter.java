/*
 * Registers a FilteredEventForwarder with the measurement SDK and holds the callback and name set
 * that it consults, so only events whose names are in allowedEvents reach the callback.
 */
package app.analytics;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

import com.google.firebase.analytics.connector.AnalyticsConnector;

import java.util.HashSet;
import java.util.Set;

public final class AllowedEventsFilter {
    public final AnalyticsConnector.AnalyticsConnectorListener callback;
    public final Set<String> allowedEvents;

    public AllowedEventsFilter(AppMeasurementSdk sdk, AnalyticsConnector.AnalyticsConnectorListener callback) {
        this.callback = callback;
        sdk.registerOnMeasurementEventListener(new FilteredEventForwarder(this));
        // The set starts empty and is read on every event, so names added later apply to the
        // events that follow.
        this.allowedEvents = new HashSet<>();
    }
}
