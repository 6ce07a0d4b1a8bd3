package app.analytics;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Firebase analytics connector's internal set of event names never passed on to
 * connector listeners (private in play-services-measurement-api), read by the connector copies in
 * app.analytics (no caller).
 */
final class EventNames {
    static final Set<String> EXCLUDED = new HashSet<>(Arrays.asList(
            "_in", "_xa", "_xu", "_aq", "_aa", "_ai", "_ac", "campaign_details", "_ug", "_iapx",
            "_exp_set", "_exp_clear", "_exp_activate", "_exp_timeout", "_exp_expire"));

    private EventNames() {
    }
}
