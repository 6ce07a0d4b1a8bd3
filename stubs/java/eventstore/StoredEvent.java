// Stand-in (smallest type that compiles) for a datatransport (SQLiteEventStore) internal reached only
// by dead kinds 0-4 of the merged-lambda class app.callbacks.DelegatingCallback: a stored event with its row id (kind 3).
package eventstore;

import transport.DeliveryContext;
import transport.TransportEvent;

public class StoredEvent {
    public final long id;
    public final DeliveryContext context;
    public final TransportEvent event;

    public StoredEvent(long id, DeliveryContext context, TransportEvent event) {
        this.id = id;
        this.context = context;
        this.event = event;
    }
}
