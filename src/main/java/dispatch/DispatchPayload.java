/*
 * Has setters only; Gson reads the private fields directly, so the JSON keys are metadata and
 * events, and unset ones stay null.
 */
package dispatch;

import java.util.List;
import java.util.Map;

/**
 * One analytics upload: {metadata, events}, serialised by Gson.
 */
public class DispatchPayload {
    private Map<String, Object> metadata;
    private List<Map<String, Object>> events;

    public void setMetadata(Map<String, Object> metadata) {
        this.metadata = metadata;
    }

    public void setEvents(List<Map<String, Object>> events) {
        this.events = events;
    }
}
