// Stand-in (smallest type that compiles) for a datatransport (SQLiteEventStore) internal reached only
// by dead kinds 0-4 of the merged-lambda class app.callbacks.DelegatingCallback: the priority-to-int mapping.
package priority;

import com.google.android.datatransport.Priority;

public class PriorityCodes {
    public static int toValue(Priority priority) {
        return priority.ordinal();
    }
}
