/*
 * A single shared instance, created when the class loads and returned by getInstance; it holds no
 * state.
 */
package analytics;

/**
 * The analytics facade ConfigFetchCallback reaches for when the CDN config switches analytics.
 */
public final class AnalyticsTracker {
    private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();

    public static AnalyticsTracker getInstance() {
        return INSTANCE;
    }
}
