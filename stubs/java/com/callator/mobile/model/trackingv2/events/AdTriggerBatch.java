// Stand-in for the call-ads SDK's AdTriggerBatch (SDK core, not in the tree): the tracking payload of aggregated ad-trigger
// counts (sent as JSON).
package com.callator.mobile.model.trackingv2.events;

import com.callator.mobile.common.AdTriggerAggregatedEvent;
import java.util.ArrayList;
import java.util.List;

public class AdTriggerBatch {
    private final List<AdTriggerAggregatedEvent> events = new ArrayList<>();

    public void addEvents(List<AdTriggerAggregatedEvent> list) {
        events.addAll(list);
    }

    public int getEventCount() {
        return events.size();
    }
}
