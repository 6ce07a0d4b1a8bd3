/*
 * Registers an EventReportListener with the measurement SDK and keeps the callback that this
 * listener calls for every event it lets through.
 */
package app.analytics;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

import com.google.firebase.analytics.connector.AnalyticsConnector;

public final class EventReporter {
    public final AnalyticsConnector.AnalyticsConnectorListener callback;

    public EventReporter(AppMeasurementSdk sdk, AnalyticsConnector.AnalyticsConnectorListener callback) {
        this.callback = callback;
        EventReportListener listener = new EventReportListener(this);
        sdk.registerOnMeasurementEventListener(listener);
    }
}
