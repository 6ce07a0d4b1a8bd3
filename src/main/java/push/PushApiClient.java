/*
 * One OkHttpClient with 30-second connect and read timeouts serves both calls. Each call resolves
 * its path through HostSetting.url and posts the JSON string as UTF-8 JSON. It then enqueues the
 * request, so the method returns at once and the Callback fires later on OkHttp's dispatcher
 * threads with the response or the failure.
 */
package push;

import com.galsavik.poslite.HostSetting;

import java.util.concurrent.TimeUnit;

import model.ResponseListener;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The push SDK's HTTP client for token registration and tags: JSON POSTs answered on OkHttp's
 * threads through the caller's Callback.
 */
public final class PushApiClient {
    public static final Object LOCK = new Object();
    static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    public final OkHttpClient client;

    public PushApiClient() {
        client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Registers the FCM token; listener is told by the callback's owner.
     */
    public void sendFcmToken(String url, String json, String userAgent, String secondaryId, ResponseListener listener,
                             Callback callback) {
        Request.Builder request = new Request.Builder()
                .url(HostSetting.url(url))
                .post(RequestBody.create(json, JSON));
        // User-Agent is set only when a value is given; otherwise OkHttp's default applies.
        if (userAgent != null) {
            request.header("User-Agent", userAgent);
        }
        // An empty secondaryId is treated like null, and no header is sent.
        if (secondaryId != null && !secondaryId.isEmpty()) {
            request.header("secondaryId", secondaryId);
        }
        client.newCall(request.build()).enqueue(callback);
    }

    public void createTags(String url, String json, String tokenType, String authorization, Callback callback) {
        // Both headers are always set; OkHttp rejects a null header value, so authorization and
        // tokenType must be non-null.
        Request request = new Request.Builder()
                .url(HostSetting.url(url))
                .post(RequestBody.create(json, JSON))
                .header("Authorization", authorization)
                .header("AuthTokenType", tokenType)
                .build();
        client.newCall(request).enqueue(callback);
    }
}
