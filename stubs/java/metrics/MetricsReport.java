// Stand-in (smallest type that compiles) for a datatransport (SQLiteEventStore) internal reached only
// by dead kinds 0-4 of the merged-lambda class app.callbacks.DelegatingCallback: the client metrics report and its builder.
package metrics;

import java.util.ArrayList;
import java.util.List;

public class MetricsReport {
    public final TimeWindow timeWindow;
    public final List<SourceDrops> sourceDrops;
    public final GlobalMetrics globalMetrics;
    public final String appNamespace;

    public MetricsReport(TimeWindow timeWindow, List<SourceDrops> sourceDrops, GlobalMetrics globalMetrics, String appNamespace) {
        this.timeWindow = timeWindow;
        this.sourceDrops = sourceDrops;
        this.globalMetrics = globalMetrics;
        this.appNamespace = appNamespace;
    }

    public static class Builder {
        public TimeWindow timeWindow;
        public final List<SourceDrops> sourceDrops = new ArrayList<>();
        public GlobalMetrics globalMetrics;
        public String appNamespace;
    }
}
