/*
 * log only writes to Logcat; postLog turns a record into a GET request and sends it on the shared
 * client.
 */
package logging;

import android.content.Context;
import android.util.Log;

import com.galsavik.poslite.HostSetting;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import push.AnalyticsManager;

/**
 * The push SDK's API log, and its error-log beacon: each record goes as query parameters to the
 * log host's an_err.gif for the app's package.
 */
public final class CollectionUtils {
    /**
     * One client for all calls, so connections and threads are shared.
     */
    static final OkHttpClient client = new OkHttpClient();

    private CollectionUtils() {
    }

    public static void log(String tag, String category, String message) {
        Log.d(tag, category + " " + message);
    }

    /**
     * Sends one error record; async enqueues it, otherwise the call waits for the answer.
     */
    public static void postLog(Map<String, String> record, boolean async) throws IOException {
        Context context = AnalyticsManager.getInstance().appContext;
        // Before the manager has a context, the package name is empty.
        String packageName = context != null ? context.getPackageName() : "";
        HttpUrl.Builder url = HttpUrl.get(HostSetting.url(
                "https://logs.example/err/<PACKAGE_NAME>/an_err.gif".replace("<PACKAGE_NAME>", packageName))).newBuilder();
        for (Map.Entry<String, String> e : record.entrySet()) {
            // Each entry becomes one query parameter, percent-encoded by HttpUrl.
            url.addQueryParameter(e.getKey(), e.getValue());
        }
        Call call = client.newCall(new Request.Builder().url(url.build()).get().build());
        if (!async) {
            // Blocks the calling thread, throws IOException on failure and closes the response; on
            // Android it must not run on the main thread.
            call.execute().close();
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Async failures are only logged, never rethrown.
                Log.e("PushSDK", "Error log not sent: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Closing releases the connection; the body is never read.
                response.close();
            }
        });
    }
}
