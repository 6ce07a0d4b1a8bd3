/*
 * Pairs one final callback source, passed as a ConnectionCallback or an AnalyticsCallback and held
 * as FragmentCallback, with a HashMap cache that starts empty.
 */
package push;

import java.util.HashMap;

import analytics.AnalyticsCallback;
import analytics.ConnectionCallback;

public final class ProviderRegistry {
    public final HashMap cache = new HashMap();
    public final FragmentCallback source;

    public ProviderRegistry(ConnectionCallback connectionCallback) {
        this.source = connectionCallback;
    }

    public ProviderRegistry(AnalyticsCallback analyticsCallback) {
        this.source = analyticsCallback;
    }
}
