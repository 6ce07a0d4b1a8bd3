package app.analytics;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

import g8.a_2;

import java.util.HashSet;
import java.util.Set;

/**
 * Holds the allowed event names. The set starts empty, so no event is forwarded until names are
 * added.
 */
public final class AllowedEventsFilter {
    public final a_2.b_2 callback;
    public final Set<String> allowedEvents;

    public AllowedEventsFilter(AppMeasurementSdk sdk, a_2.b_2 callback) {
        this.callback = callback;
        sdk.registerOnMeasurementEventListener(new FilteredEventForwarder(this));
        this.allowedEvents = new HashSet<>();
    }
}
