// Stand-in (smallest type that compiles) for a datatransport (SQLiteEventStore) internal reached only
// by dead kinds 0-4 of the merged-lambda class app.callbacks.DelegatingCallback: the dropped events of one log source.
package metrics;

import java.util.List;

public class SourceDrops {
    public final String source;
    public final List<DroppedEvent> drops;

    public SourceDrops(String source, List<DroppedEvent> drops) {
        this.source = source;
        this.drops = drops;
    }
}
