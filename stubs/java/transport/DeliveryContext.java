// Stand-in (smallest type that compiles) for a datatransport (SQLiteEventStore) internal reached only
// by dead kinds 0-4 of the merged-lambda class app.callbacks.DelegatingCallback: the transport context (backend, priority, extras).
package transport;

import com.google.android.datatransport.Priority;

public interface DeliveryContext {
    String backendName();

    Priority priority();

    byte[] extras();
}
