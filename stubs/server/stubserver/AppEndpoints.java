// Stand-in for the app's own servers: the API (session handshake, login verify, the busiCodes the
// served views call), the CDN (feature controls, views version, all views as JSON or zip). It keeps
// sessions and login tokens in the server's state, reads the views from stubs/server/views/, and
// encrypts as the app decrypts (CryptoUtils): AES/CBC/PKCS5, session-key responses with key =
// sessionId[3,19) and IV = the shared IV setting (`poslite.ivso`, NativeForIv's stand-in)[4,20);
// CDN payloads with the app's default key.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppEndpoints {
    /** The shared IV setting (read by NativeForIv's stand-in). */
    public static final String IV_PROPERTY = "poslite.ivso";
    /** Folder of the served views (`<viewId>.json`, `versions.json`). */
    public static final String VIEWS_PROPERTY = "poslite.views";
    /** Preference key of the views version (banner.BannerConstants.VIEW_VERSION for 1.0.15). */
    public static final String VIEW_VERSION_KEY = "view_version_1.0.15";

    private static final SecureRandom RANDOM = new SecureRandom();

    private AppEndpoints() {
    }

    static void install(StubServer s) {
        if (System.getProperty(IV_PROPERTY) == null) {
            System.setProperty(IV_PROPERTY, randomToken(32));
        }
        s.state.putIfAbsent("sessions", new ConcurrentHashMap<String, String>());
        s.state.putIfAbsent("tokens", new ConcurrentHashMap<String, String>());
        s.state.putIfAbsent("featureControls", defaultFeatureControls());
        s.handle("/service/", ex -> service(s, ex));
        s.handle("/PosApp/", ex -> service(s, ex));
        s.handle("/app/env/prod/featureToggle/", ex ->
                StubServer.send(ex, 200, ((JSONObject) s.state.get("featureControls")).toString()));
        s.handle("/app/env/prod/getAllViews/commonVersion.json", ex -> {
            try {
                StubServer.send(ex, 200, new JSONObject().put(VIEW_VERSION_KEY, versions().optString("version")).toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        });
        s.handle("/pos/env/prod/getAllViews/", AppEndpoints::allViews);
        s.handle("/PosApp_lite/env/prod/getAllViews/", AppEndpoints::allViews);
    }

    /** Feature flags as data; every security flag stays on. */
    static JSONObject defaultFeatureControls() {
        try {
            return new JSONObject()
                    .put("is_virtual_device", true)
                    .put("is_invalid_time", true)
                    .put("is_debug_mode_on", true)
                    .put("is_mock_apps_installed", true)
                    .put("feature_callator", false)
                    .put("handshakeApi_Delay", "5000");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Registers a login: the token the login busiCode issues, with the user's details. */
    @SuppressWarnings("unchecked")
    public static String issueToken(StubServer s, String mobile, String name) {
        String token = randomToken(40);
        ((Map<String, String>) s.state.get("tokens")).put(token, mobile + "|" + name);
        return token;
    }

    @SuppressWarnings("unchecked")
    private static void service(StubServer s, HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String busiCode = path.substring(path.lastIndexOf('/') + 1);
        String body = new String(StubServer.body(ex), StandardCharsets.UTF_8);
        Map<String, String> sessions = (Map<String, String>) s.state.get("sessions");
        Map<String, String> tokens = (Map<String, String>) s.state.get("tokens");
        try {
            JSONObject request = body.isEmpty() ? new JSONObject() : new JSONObject(body);
            switch (busiCode) {
                case "generateTransKey": {
                    JSONObject params = busiParams(request);
                    if (params == null || params.optString("key").isEmpty()) {
                        StubServer.send(ex, 200, status("failure", 400, "public key missing").toString());
                        return;
                    }
                    String sessionId = randomToken(32);
                    sessions.put(sessionId, params.optString("key"));
                    s.state.put("lastSessionId", sessionId);
                    StubServer.send(ex, 200, status("success", 0, "session created").put("sessionId", sessionId).toString());
                    return;
                }
                case "verifylogin": {
                    // The request succeeds whenever the session is known; the token's validity is
                    // in the result.
                    String sessionId = sessions.containsKey(request.optString("sessionId"))
                            ? request.optString("sessionId") : (String) s.state.get("lastSessionId");
                    String user = tokens.get(request.optString("jToken"));
                    JSONObject result = status("success", 0, user != null ? "valid login" : "invalid token")
                            .put("validJToken", user != null)
                            .put("isValidLogin", user != null)
                            .put("bulkFreq", versions().optString("bulkFreq"));
                    sendEncrypted(ex, result, sessionId);
                    return;
                }
                default: {
                    // The API envelope's busiParams, or a plain body (the views sync request).
                    JSONObject params = busiParams(request) != null ? busiParams(request) : request;
                    String sessionId = params == null ? null : params.optString("sessionId", null);
                    if (sessionId == null || !sessions.containsKey(sessionId)) {
                        sendEncrypted(ex, status("failure", 2001, "Session Token has Expired"), (String) s.state.get("lastSessionId"));
                        return;
                    }
                    JSONObject result;
                    if ("validateLogin".equals(busiCode)) {
                        String mobile = params.optString("mobile");
                        if (mobile.length() != 10) {
                            result = status("failure", 400, "Enter a valid 10 digit mobile number");
                        } else {
                            String name = "Retailer " + mobile.substring(6);
                            result = status("success", 0, "login successful")
                                    .put("jToken", issueToken(s, mobile, name)).put("mobile", mobile)
                                    .put("crmId", "CRM" + mobile).put("name", name);
                        }
                    } else if ("getallcardviewdetails".equals(busiCode)) {
                        result = viewsPayload();
                    } else {
                        result = status("success", 0, busiCode + " done").put("request", params);
                    }
                    sendEncrypted(ex, result, sessionId);
                }
            }
        } catch (JSONException e) {
            StubServer.send(ex, 400, "{\"status\":\"failure\",\"message\":\"bad request\"}");
        }
    }

    /** The busiParams of the request's first requestList entry (each level a JSON string). */
    private static JSONObject busiParams(JSONObject request) throws JSONException {
        String list = request.optString("requestList", null);
        if (list == null) {
            return null;
        }
        JSONObject entry = new JSONArray(list).optJSONObject(0);
        return entry == null ? null : new JSONObject(entry.optString("busiParams", "{}"));
    }

    private static JSONObject status(String status, int code, String message) throws JSONException {
        return new JSONObject().put("status", status).put("statusCode", code).put("message", message);
    }

    private static void sendEncrypted(HttpExchange ex, JSONObject result, String sessionId) throws IOException {
        if (sessionId == null) {
            StubServer.send(ex, 401, "{\"status\":\"failure\",\"message\":\"no session\"}");
            return;
        }
        byte[] key = sessionId.substring(3, 19).getBytes(StandardCharsets.UTF_8);
        byte[] iv = System.getProperty(IV_PROPERTY).substring(4, 20).getBytes(StandardCharsets.UTF_8);
        try {
            StubServer.send(ex, 200, new JSONObject().put("response", encrypt(result.toString(), key, iv)).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The all-views payload: bulk settings and every served view with its JSON. */
    static JSONObject viewsPayload() throws IOException {
        try {
            JSONObject versions = versions();
            JSONArray views = new JSONArray();
            JSONArray listed = versions.optJSONArray("views");
            for (int i = 0; listed != null && i < listed.length(); i++) {
                JSONObject v = listed.getJSONObject(i);
                String json = new String(Files.readAllBytes(viewsDir().resolve(v.getInt("viewId") + ".json")), StandardCharsets.UTF_8);
                views.put(new JSONObject().put("viewId", v.getInt("viewId")).put("version", v.optString("version"))
                        .put("json", new JSONObject(json)));
            }
            return status("success", 0, "views").put("isBulkEnable", true)
                    .put("bulkFreq", versions.optString("bulkFreq")).put("views", views);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static void allViews(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        String data;
        try {
            data = new JSONObject().put("data", encryptDefault(viewsPayload().toString())).toString();
        } catch (Exception e) {
            throw new IOException(e);
        }
        if (name.endsWith(".zip")) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry(name.replace(".zip", ".json")));
                zip.write(data.getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            StubServer.send(ex, 200, bytes.toByteArray(), "application/zip");
        } else if (name.endsWith(".json")) {
            StubServer.send(ex, 200, data);
        } else {
            StubServer.send(ex, 404, "{}");
        }
    }

    static JSONObject versions() throws IOException {
        try {
            return new JSONObject(new String(Files.readAllBytes(viewsDir().resolve("versions.json")), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static Path viewsDir() {
        return Paths.get(System.getProperty(VIEWS_PROPERTY, "stubs/server/views"));
    }

    static String encrypt(String text, byte[] key, byte[] iv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Encrypts with the app's default CDN key and IV (as CryptoUtils.decryptWithDefaultKey reads). */
    static String encryptDefault(String text) throws Exception {
        String pass1 = new StringBuilder("YOUR_KEY_PART_ONE").reverse().toString();
        String pass2 = new StringBuilder("YOUR_KEY_PART_TWO").reverse().toString();
        String digest = pass1 + pass2;
        return encrypt(text, "YOUR_AES_KEY_16B".getBytes(StandardCharsets.UTF_8),
                digest.substring(8, 24).getBytes(StandardCharsets.UTF_8));
    }

    /** A random token of the stand-in's alphabet (session ids, login tokens). */
    public static String randomToken(int length) {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz23456789";
        StringBuilder b = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            b.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return b.toString();
    }
}
