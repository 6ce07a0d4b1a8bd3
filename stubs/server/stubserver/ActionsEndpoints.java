// Stand-in endpoints for the actions area: the "voidSale" busiCode (an API call the server
// refuses, so the app's onError path runs) and the files the get_api action fetches from the CDN
// (`/app/env/prod/offers/offers_<appVersion>.json`; `coupons_<appVersion>.json` answers a
// failure). voidSale answers in the API envelope as AppEndpoints does: a request of an unknown
// session gets code 2001; a known one gets its refusal encrypted with the session key, and the
// refused amounts are kept in the state "voidRequests".
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ActionsEndpoints {
    private ActionsEndpoints() {
    }

    static void install(StubServer s) {
        s.state.putIfAbsent("voidRequests", new CopyOnWriteArrayList<String>());
        s.handle("/service/voidSale", ex -> voidSale(s, ex));
        s.handle("/app/env/prod/offers/", ex -> {
            String path = ex.getRequestURI().getPath();
            try {
                if (path.endsWith("/coupons_1.0.15.json")) {
                    StubServer.send(ex, 200, new JSONObject().put("status", "failure")
                            .put("message", "No coupons today").toString());
                    return;
                }
                if (!path.endsWith("/offers_1.0.15.json")) {
                    StubServer.send(ex, 404, "{}");
                    return;
                }
                StubServer.send(ex, 200, new JSONObject().put("status", "success").put("bannerVersion", 2)
                        .put("title", "Festive offer: 10% off").toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static void voidSale(StubServer s, HttpExchange ex) throws IOException {
        Map<String, String> sessions = (Map<String, String>) s.state.get("sessions");
        try {
            String body = new String(StubServer.body(ex), StandardCharsets.UTF_8);
            JSONObject request = body.isEmpty() ? new JSONObject() : new JSONObject(body);
            JSONObject entry = new JSONArray(request.optString("requestList", "[]")).optJSONObject(0);
            JSONObject params = new JSONObject(entry == null ? "{}" : entry.optString("busiParams", "{}"));
            String sessionId = params.optString("sessionId", null);
            JSONObject result;
            if (sessionId == null || !sessions.containsKey(sessionId)) {
                sessionId = (String) s.state.get("lastSessionId");
                result = new JSONObject().put("status", "failure").put("statusCode", 2001).put("message", "Session Token has Expired");
            } else {
                ((List<String>) s.state.get("voidRequests")).add(params.optString("amount"));
                result = new JSONObject().put("status", "failure").put("statusCode", 409)
                        .put("message", "Sale " + params.optString("amount") + " already void");
            }
            byte[] key = sessionId.substring(3, 19).getBytes(StandardCharsets.UTF_8);
            byte[] iv = System.getProperty(AppEndpoints.IV_PROPERTY).substring(4, 20).getBytes(StandardCharsets.UTF_8);
            StubServer.send(ex, 200, new JSONObject().put("response", AppEndpoints.encrypt(result.toString(), key, iv)).toString());
        } catch (JSONException e) {
            StubServer.send(ex, 400, "{\"status\":\"failure\",\"message\":\"bad request\"}");
        }
    }
}
