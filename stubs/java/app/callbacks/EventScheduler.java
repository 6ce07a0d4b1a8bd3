// Stand-in (smallest type that compiles) for a datatransport (SQLiteEventStore) internal reached only
// by dead kinds 0-4 of the merged-lambda class app.callbacks.DelegatingCallback: the default scheduler (kind 0 persists, then schedules).
package app.callbacks;

import transport.DeliveryContext;
import transport.TransportEvent;

public class EventScheduler {
    public EventStore eventStore;
    public WorkScheduler workScheduler;

    public interface EventStore {
        void persist(DeliveryContext context, TransportEvent event);
    }

    public interface WorkScheduler {
        void schedule(DeliveryContext context, int attempt);
    }
}
