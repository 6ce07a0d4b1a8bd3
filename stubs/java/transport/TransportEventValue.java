// Stand-in (smallest type that compiles) for a datatransport (SQLiteEventStore) internal reached only
// by dead kinds 0-4 of the merged-lambda class app.callbacks.DelegatingCallback: an event as values, and the builder kind 3 sets the code on.
package transport;

import java.util.HashMap;
import java.util.Map;

public class TransportEventValue implements TransportEvent {
    final String transportName;
    final long eventMillis;
    final long uptimeMillis;
    final PayloadData payload;
    final Integer code;
    final Map<String, String> metadata = new HashMap<>();

    TransportEventValue(ValueBuilder b) {
        transportName = b.transportName;
        eventMillis = b.eventMillis;
        uptimeMillis = b.uptimeMillis;
        payload = b.payload;
        code = b.code;
    }

    public String transportName() { return transportName; }
    public long eventMillis() { return eventMillis; }
    public long uptimeMillis() { return uptimeMillis; }
    public PayloadData payload() { return payload; }
    public Integer code() { return code; }
    public Map<String, String> metadata() { return metadata; }

    public static class ValueBuilder implements TransportEvent.Builder {
        String transportName;
        long eventMillis;
        long uptimeMillis;
        PayloadData payload;
        public Integer code;

        public Builder setTransportName(String name) { transportName = name; return this; }
        public Builder setEventMillis(long millis) { eventMillis = millis; return this; }
        public Builder setUptimeMillis(long millis) { uptimeMillis = millis; return this; }
        public Builder setPayload(PayloadData p) { payload = p; return this; }
        /**
         * Builds even when the transport name, times or payload were never set, leaving nulls and
         * zeros, whereas the library's generated builder throws IllegalStateException for a
         * missing required property.
         */
        public TransportEvent build() { return new TransportEventValue(this); }
    }
}
