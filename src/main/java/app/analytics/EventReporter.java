package app.analytics;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

import g8.a_2;

public final class EventReporter {
    public final a_2.b_2 callback;

    /**
     * Because the listener is registered in the constructor, each instance receives events from
     * creation on.
     */
    public EventReporter(AppMeasurementSdk sdk, a_2.b_2 callback) {
        this.callback = callback;
        EventReportListener listener = new EventReportListener(this);
        sdk.registerOnMeasurementEventListener(listener);
    }
}
