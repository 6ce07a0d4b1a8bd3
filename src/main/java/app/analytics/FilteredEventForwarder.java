/*
 * Forwards an event to the filter's callback as message type 2 only when its name is in the
 * filter's allowedEvents set, storing the name under the "events" key.
 */
package app.analytics;

import android.os.Bundle;

import com.google.android.gms.measurement.api.AppMeasurementSdk;
import com.google.android.gms.measurement.internal.zzhc;

import java.util.Set;

public final class FilteredEventForwarder implements AppMeasurementSdk.OnEventListener {

    public final AllowedEventsFilter filter;

    public FilteredEventForwarder(AllowedEventsFilter filter) {
        this.filter = filter;
    }

    @Override
    public final void onEvent(String origin, String name, Bundle params, long timestamp) {
        if (!filter.allowedEvents.contains(name)) {
            return;
        }

        Bundle bundle = new Bundle();
        Set<String> excluded = EventNames.EXCLUDED;
        // The name is passed through zzhc.zza, and the original name is stored whenever that call
        // returns null.
        String mapped = zzhc.zza(name);
        bundle.putString("events", mapped != null ? mapped : name);
        filter.callback.onMessageTriggered(2, bundle);
    }
}
