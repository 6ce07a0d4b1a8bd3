/*
 * getName maps codes 0 to 4 to the listed names by index; a negative or larger code gives "Event "
 * plus the number, so 7 gives "Event 7".
 */
package solver;

/**
 * Names of the system events AnalyticsManager.trackEvent takes by code.
 */
public final class EventTypeNames {
    private static final String[] NAMES = {"App Opened", "App Installed", "App Crashed", "App Updated",
            "Notification Received"};

    private EventTypeNames() {
    }

    public static String getName(int eventType) {
        return eventType >= 0 && eventType < NAMES.length ? NAMES[eventType] : "Event " + eventType;
    }
}
