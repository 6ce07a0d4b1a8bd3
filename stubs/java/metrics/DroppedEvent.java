// Stand-in (smallest type that compiles) for a datatransport (SQLiteEventStore) internal reached only
// by dead kinds 0-4 of the merged-lambda class app.callbacks.DelegatingCallback: a dropped-events count with its reason.
package metrics;

public class DroppedEvent {
    public enum Reason { REASON_UNKNOWN, MESSAGE_TOO_OLD, CACHE_FULL, PAYLOAD_TOO_BIG, MAX_RETRIES_REACHED, INVALID_PAYLOD, SERVER_ERROR }

    public final long count;
    public final Reason reason;

    public DroppedEvent(long count, Reason reason) {
        this.count = count;
        this.reason = reason;
    }
}
