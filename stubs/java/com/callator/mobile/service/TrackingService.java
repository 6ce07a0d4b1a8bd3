// Stand-in for the call-ads SDK's tracking sender (SDK core, not in the tree): posts tracking payloads as JSON to the
// tracking server (its written URL goes through HostSetting).
package com.callator.mobile.service;

import android.content.Context;
import com.callator.mobile.common.JsonUtils;
import com.callator.mobile.model.trackingv2.events.AdTriggerBatch;
import com.callator.mobile.utils.log.AppLog;
import com.galsavik.poslite.HostSetting;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class TrackingService {
    public static final String TRACKING_URL = "https://track.callator.example/callator/v2/events";

    public TrackingService(Context context) {
    }

    public boolean send(AdTriggerBatch batch) {
        return post(batch);
    }

    public boolean post(Object payload) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(HostSetting.url(TRACKING_URL)).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(JsonUtils.toJson(payload).getBytes(StandardCharsets.UTF_8));
            }
            return c.getResponseCode() / 100 == 2;
        } catch (Exception e) {
            AppLog.error("TrackingService", "Tracking upload failed", e);
            return false;
        }
    }
}
