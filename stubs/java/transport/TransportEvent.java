// Stand-in (smallest type that compiles) for a datatransport (SQLiteEventStore) internal reached only
// by dead kinds 0-4 of the merged-lambda class app.callbacks.DelegatingCallback: an event to send, and its builder.
package transport;

import java.util.Map;

public interface TransportEvent {
    String transportName();

    long eventMillis();

    long uptimeMillis();

    PayloadData payload();

    Integer code();

    Map<String, String> metadata();

    static Builder builder() {
        return new TransportEventValue.ValueBuilder();
    }

    interface Builder {
        Builder setTransportName(String name);

        Builder setEventMillis(long millis);

        Builder setUptimeMillis(long millis);

        Builder setPayload(PayloadData payload);

        TransportEvent build();
    }
}
