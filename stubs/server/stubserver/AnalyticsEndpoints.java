// Stand-in for the push and analytics servers (token registration, tags, CDN config, batch upload,
// error log), installed into StubServer. Each answer is worked out from the request and the
// server's state: registered devices, their tags, uploaded events and error records.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All handlers share four collections built once in install and also published in the server's
 * state under the analytics.* keys; a device must be registered before its createTags call, since
 * tag creation looks the caller up in the devices map.
 */
public final class AnalyticsEndpoints {
    /** The CDN push config, with the endpoints under the hosts the SDK is written for. */
    public static final String CDN_CONFIG_PATH = "/push/config/pushConfig.json";

    private AnalyticsEndpoints() {
    }

    /**
     * The state entries are set with put, so a second install replaces the earlier collections
     * with empty ones.
     */
    public static void install(StubServer s) {
        Map<String, JSONObject> devices = new java.util.concurrent.ConcurrentHashMap<>();
        Map<String, JSONArray> tags = new java.util.concurrent.ConcurrentHashMap<>();
        List<JSONObject> uploads = new CopyOnWriteArrayList<>();
        List<Map<String, String>> errors = new CopyOnWriteArrayList<>();
        s.state.put("analytics.devices", devices);
        s.state.put("analytics.tags", tags);
        s.state.put("analytics.uploads", uploads);
        s.state.put("analytics.errors", errors);

        s.handle(CDN_CONFIG_PATH, json(ex -> {
            JSONObject api = new JSONObject()
                    .put("analytics", "https://analytics.example/v1/device/analytics")
                    .put("createTag", "https://events.example/v1/tags/createTags")
                    .put("fcmRegistration", "https://fcm.example/v1/device/register")
                    .put("secondaryId", "https://fcm.example/v1/device/secondaryId")
                    .put("appToken", "https://fcm.example/v1/device/appToken")
                    .put("topicSubscription", "https://fcm.example/v1/topic/subscribe")
                    .put("topicUnsubscription", "https://fcm.example/v1/topic/unsubscribe");
            // compressFormat is true only when the state holds the exact string "gzip" under
            // analytics.compress; any other value or none gives false.
            JSONObject config = new JSONObject()
                    .put("enableAnalytics", true)
                    .put("enableBatching", false)
                    .put("compressFormat", "gzip".equals(s.state.get("analytics.compress")))
                    .put("batchSize", new JSONObject().put("SYSTEM", 5).put("APP", 5).put("CUSTOM", 5))
                    .put("api", api);
            StubServer.send(ex, 200, config.toString());
        }));

        s.handle("/v1/device/register", json(ex -> {
            JSONObject req = new JSONObject(new String(StubServer.body(ex), StandardCharsets.UTF_8));
            // optString gives an empty string for a missing field, so an absent or empty
            // advertisingId or fcmToken is refused with 400 before anything is stored.
            if (req.optString("advertisingId").isEmpty() || req.optString("fcmToken").isEmpty()) {
                StubServer.send(ex, 400, new JSONObject().put("message", "advertisingId and fcmToken required").toString());
                return;
            }
            // Devices are keyed by advertisingId; registering the same id again replaces the
            // stored request.
            devices.put(req.getString("advertisingId"), req);
            StubServer.send(ex, 200, new JSONObject().put("message", "Registered")
                    .put("deviceId", req.getString("advertisingId")).toString());
        }));

        s.handle("/v1/tags/createTags", json(ex -> {
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            // A header "Bearer abc" gives "abc"; a missing header or another scheme gives "",
            // which never matches a device because registration refuses empty ids.
            String advId = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : "";
            JSONObject req = new JSONObject(new String(StubServer.body(ex), StandardCharsets.UTF_8));
            if (!devices.containsKey(advId)) {
                StubServer.send(ex, 401, new JSONObject().put("message", "Unknown device").toString());
                return;
            }
            // The key joins the tag kind and an owner: isSystemTag true, deviceId the literal
            // string "null" and customerId "c7" give "system:c7"; otherwise deviceId is the owner,
            // as in "custom:d1".
            String key = (req.optBoolean("isSystemTag") ? "system:" : "custom:")
                    + ("null".equals(req.optString("deviceId")) ? req.optString("customerId") : req.optString("deviceId"));
            JSONArray list = req.getJSONArray("tag");
            // A later call with the same key replaces the earlier tag list rather than adding to
            // it.
            tags.put(key, list);
            StubServer.send(ex, 200, new JSONObject().put("message", list.length() + " tags created").toString());
        }));

        s.handle("/v1/device/analytics", json(ex -> {
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            // Any non-empty Authorization value is accepted here; unlike createTags, it is not
            // checked against the registered devices.
            if (auth == null || auth.isEmpty()) {
                StubServer.send(ex, 401, new JSONObject().put("message", "Authorization required").toString());
                return;
            }
            Map<String, byte[]> parts = multipart(ex);
            String json;
            // Only the exact header value "true" selects the gzip part. A missing part makes the
            // stream or String constructor throw, which json answers with 400; a corrupt gzip
            // stream throws an IOException, which json rethrows instead.
            if ("true".equals(ex.getRequestHeaders().getFirst("isCompressed"))) {
                try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(parts.get("deviceAnalyticsGZ")))) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    in.transferTo(out);
                    json = out.toString(StandardCharsets.UTF_8);
                }
            } else {
                json = new String(parts.get("deviceAnalyticsStr"), StandardCharsets.UTF_8);
            }
            JSONObject batch = new JSONObject(json);
            batch.put("eventCategory", new String(parts.get("eventCategory"), StandardCharsets.UTF_8));
            // With no isCompressed header the value is null, and org.json's put with null leaves
            // no compressed key at all.
            batch.put("compressed", ex.getRequestHeaders().getFirst("isCompressed"));
            uploads.add(batch);
            // The batch is already stored when the events count is read, so a batch without an
            // events array stays in uploads while the request is answered 400.
            StubServer.send(ex, 200, new JSONObject().put("message", "Accepted")
                    .put("count", batch.getJSONArray("events").length()).toString());
        }));

        s.handle("/err/", json(ex -> {
            Map<String, String> record = new HashMap<>();
            String query = ex.getRequestURI().getRawQuery();
            // Pairs without '=' or with '=' first are dropped, and a repeated key keeps its last
            // value: "a=1&b&=2&a=3" gives {a=3}.
            for (String pair : query == null ? new String[0] : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    record.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            // Set after the query, so a query key named path is overwritten by the request path.
            record.put("path", ex.getRequestURI().getPath());
            errors.add(record);
            // The beacon answers with a 1x1 GIF.
            StubServer.send(ex, 200, new byte[]{'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, 0, 0, 0, ';'}, "image/gif");
        }));
    }

    /**
     * Lets handler bodies throw checked exceptions, which json then sorts into I/O failures and
     * 400 answers.
     */
    interface JsonHandler {
        void handle(HttpExchange ex) throws Exception;
    }

    /** A request the handler cannot read (bad JSON, missing part) is answered 400. */
    static com.sun.net.httpserver.HttpHandler json(JsonHandler h) {
        return ex -> {
            try {
                h.handle(ex);
            } catch (IOException e) {
                // I/O failures reach the server's own handling rather than becoming a 400; every
                // other exception is printed and answered as {"message":"<simple class name>"},
                // e.g. JSONException.
                throw e;
            } catch (Exception e) {
                e.printStackTrace();
                StubServer.send(ex, 400, "{\"message\":\"" + e.getClass().getSimpleName() + "\"}");
            }
        };
    }

    /** Splits a multipart/form-data body into its named parts. */
    static Map<String, byte[]> multipart(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        // "multipart/form-data; boundary=XyZ" gives XyZ; surrounding quotes are not captured, and
        // a later parameter after ';' is cut off.
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        if (!m.find()) {
            throw new IllegalArgumentException("not multipart: " + type);
        }
        byte[] body = StubServer.body(ex);
        // ISO-8859-1 maps each character to one byte, so the byte search matches the boundary text
        // exactly.
        byte[] delimiter = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new HashMap<>();
        List<Integer> starts = new ArrayList<>();
        // The closing "--XyZ--" also matches as a delimiter, so n parts give n+1 starts and the
        // loop below pairs each start with the next.
        for (int i = indexOf(body, delimiter, 0); i >= 0; i = indexOf(body, delimiter, i + delimiter.length)) {
            starts.add(i);
        }
        for (int k = 0; k + 1 < starts.size(); k++) {
            // +2 skips the CRLF after the delimiter and -2 drops the CRLF before the next one: a
            // delimiter at 0 of length 6 puts the part headers at 8.
            int from = starts.get(k) + delimiter.length + 2;
            int to = starts.get(k + 1) - 2;
            // A part without a blank line gives -1 here, so the String length below is negative
            // and throws, which json answers with 400.
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), from);
            String headers = new String(body, from, headerEnd - from, StandardCharsets.ISO_8859_1);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            // A part without a name is skipped; a repeated name keeps the last part's content.
            if (name.find()) {
                byte[] content = new byte[to - (headerEnd + 4)];
                System.arraycopy(body, headerEnd + 4, content, 0, content.length);
                parts.put(name.group(1), content);
            }
        }
        return parts;
    }

    /**
     * A plain scan that tries every start from from; it gives -1 when the pattern does not fit in
     * the rest of data.
     */
    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
