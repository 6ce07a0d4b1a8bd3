/*
 * When run, passes the event to ConnectionCallback.onEvent. The first argument is the attributes'
 * "timestamp" value turned to text, so a missing key passes the string "null".
 */
package push;

import java.util.HashMap;

import analytics.ConnectionCallback;

/**
 * The app's event task: hands one tracked event, its name and attributes to the dispatcher's
 * listener on the dispatcher's thread.
 */
public final class EventDispatchTask implements Runnable {
    public final String eventName;
    public final HashMap<String, Object> attributes;
    public final ConnectionCallback listener;

    public EventDispatchTask(String eventName, HashMap<String, Object> attributes, ConnectionCallback listener) {
        this.eventName = eventName;
        this.attributes = attributes;
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onEvent(String.valueOf(attributes.get("timestamp")), eventName, attributes);
    }
}
