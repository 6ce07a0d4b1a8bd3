// Stand-in for the call-ads SDK's tracking service (SDK core, not in the tree): queues tracking events for
// TrackingSubmissionService to send.
package com.callator.mobile.sdk.service;

import android.content.Context;
import android.os.Bundle;
import com.callator.mobile.utils.services.ServiceApisFactory;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TrackingService {
    static final List<Map<String, Object>> queue = new ArrayList<>();

    public static void track(Context context, String event, Bundle props, String corrid) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("event", event);
        e.put("corrid", corrid);
        for (String k : props.keySet()) e.put(k, props.get(k));
        synchronized (queue) {
            queue.add(e);
        }
        ServiceApisFactory.instance.launchComponent(context, TrackingSubmissionService.class);
    }

    /** Sends the queued events; those not accepted stay queued. */
    static void submit(com.callator.mobile.service.TrackingService sender) {
        List<Map<String, Object>> batch;
        synchronized (queue) {
            batch = new ArrayList<>(queue);
        }
        if (!batch.isEmpty() && sender.post(batch)) {
            synchronized (queue) {
                queue.removeAll(batch);
            }
        }
    }
}
