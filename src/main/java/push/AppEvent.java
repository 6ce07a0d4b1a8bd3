/*
 * Holds one event's id, name and attributes; addAttribute puts into the map, replacing any value
 * under the same name.
 */
package push;

import java.util.HashMap;

/**
 * One app event as AnalyticsManager builds it: id, name and attribute map.
 */
public class AppEvent {
    public HashMap<String, Object> attribute;
    public String eventId;
    public String eventName;

    public void addAttribute(String name, Object value) {
        attribute.put(name, value);
    }
}
