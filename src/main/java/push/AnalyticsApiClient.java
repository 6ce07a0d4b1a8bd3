/*
 * Sends analytics events to a server as multipart POST requests through one OkHttp client built in
 * the constructor. The constructor fixes the timeouts, the platform trust store, HTTP/1.1 and a
 * RetryInterceptor, so every request from sendAnalyticsEvent shares them. sendAnalyticsEvent
 * carries the JSON either as a plain form field or as a gzip file part, and adds headers that
 * describe that choice. It runs the call synchronously, blocking the calling thread until the
 * response or an error arrives.
 */
package push;

import android.text.TextUtils;
import android.util.Log;

import util.CollectionUtils;

import com.galsavik.poslite.HostSetting;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.ByteArrayOutputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class AnalyticsApiClient {
    /**
     * Built once and shared by every sendAnalyticsEvent call, so all requests get the same
     * timeouts and retry policy.
     */
    public final OkHttpClient httpClient;

    static {
        try {
            MediaType.get("application/json; charset=utf-8");
        } catch (IllegalArgumentException e) {
        }
    }

    /**
     * i is the timeout in seconds for read, connect and write alike, and i2 is the number of extra
     * attempts RetryInterceptor makes after an unsuccessful response. With i = 30 and i2 = 2, each
     * stage may wait 30 seconds and a failing request runs up to three times.
     */
    public AnalyticsApiClient(int i, int i2) {
        OkHttpClient okHttpClient;
        try {
            // Initialising the factory with a null KeyStore makes it use the platform's default
            // trusted certificates.
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagerArr = trustManagerFactory.getTrustManagers();
            SSLContext instance = SSLContext.getInstance("TLS");
            instance.init(null, trustManagerArr, new SecureRandom());
            SSLSocketFactory socketFactory = instance.getSocketFactory();
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            long j = i;
            TimeUnit timeUnit = TimeUnit.SECONDS;
            builder.readTimeout(j, timeUnit);
            builder.connectTimeout(j, timeUnit);
            builder.writeTimeout(j, timeUnit);
            // OkHttp needs the X509TrustManager that goes with the socket factory, so the first
            // manager from the factory is cast to that type. If the cast fails, the exception is
            // rethrown below.
            builder.sslSocketFactory(socketFactory, (X509TrustManager) trustManagerArr[0]);
            // Only HTTP/1.1 is offered, so HTTP/2 is never negotiated.
            builder.protocols(Arrays.asList(new Protocol[]{Protocol.HTTP_1_1}));
            builder.addInterceptor(new RetryInterceptor(i2));
            okHttpClient = builder.build();
        } catch (Exception e) {
            // Any setup failure makes construction throw a RuntimeException wrapping the cause, so
            // no instance exists without a built client.
            throw new RuntimeException(e);
        }
        this.httpClient = okHttpClient;
    }

    /**
     * str goes to HostSetting.url to give the target URL and str2 is the analytics JSON. str3 is
     * the Authorization header, str4 to str7 are the deviceId, eventCategory, eventType and
     * appName fields, str8 is AuthTokenType, and z selects gzip. Returns the server Response,
     * which the caller must close, or null.
     */
    public final Response sendAnalyticsEvent(String str, String str2, String str3, String str4, String str5, String str6, String str7, String str8, boolean z) {
        if (!z) {
            // A null Authorization stops the method before any request is built; the surrounding
            // try only keeps a logging failure from escaping.
            if (str3 == null) {
                try {
                    Log.e("PushSDK", "Analytics Authorization is null, Request not sent.");
                    return null;
                } catch (Exception e) {
                    return null;
                }
            }
            try {
                // A null or empty str8 falls back to the token type kept in AnalyticsManager's
                // device info.
                String authTokenType = TextUtils.isEmpty(str8) ? AnalyticsManager.getInstance().getDeviceInfo().getAuthTokenType() : str8;
                MultipartBody.Builder builder = new MultipartBody.Builder();
                builder.setType(MultipartBody.FORM);
                builder.addFormDataPart("appName", str7);
                builder.addFormDataPart("eventType", str6);
                builder.addFormDataPart("eventCategory", str5);
                builder.addFormDataPart("deviceId", str4);
                // Plain mode sends the JSON as the deviceAnalyticsStr text field, marked by
                // uncompressed=true here and by the isCompressed: false header.
                builder.addFormDataPart("uncompressed", String.valueOf(true));
                builder.addFormDataPart("deviceAnalyticsStr", str2);
                MultipartBody build = builder.build();
                Request.Builder builder2 = new Request.Builder();
                builder2.url(HostSetting.url(str));
                builder2.method("POST", build);
                builder2.addHeader("isCompressed", "false");
                builder2.addHeader("version", "v2");
                builder2.addHeader("Authorization", str3);
                builder2.addHeader("AuthTokenType", authTokenType);
                // Connection: close asks the server not to keep the socket open after this
                // response.
                builder2.addHeader("Connection", "close");
                return this.httpClient.newCall(builder2.build()).execute();
            } catch (Exception e2) {
            }
        } else {
            try {
                // Gzip mode compresses the UTF-8 bytes of str2 in memory. close() must run before
                // toByteArray() so that the gzip trailer is written. A null str2 throws here and
                // ends in the null return.
                byte[] bytes = str2.getBytes("UTF-8");
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                GZIPOutputStream gZIPOutputStream = new GZIPOutputStream(byteArrayOutputStream);
                gZIPOutputStream.write(bytes);
                gZIPOutputStream.close();
                CollectionUtils.log("Analytics plain text json: " + str2);
                // Unlike plain mode, the Authorization check comes after compression, so the
                // compression work is done even when nothing is sent.
                if (str3 == null) {
                    Log.e("PushSDK", "Analytics Authorization is null, Request not sent.");
                    return null;
                }
                if (TextUtils.isEmpty(str8)) {
                    str8 = AnalyticsManager.getInstance().getDeviceInfo().getAuthTokenType();
                }
                CollectionUtils.log("Analytics Header Data==> AuthTokenType: " + str8 + " ");
                MultipartBody.Builder builder3 = new MultipartBody.Builder();
                builder3.setType(MultipartBody.FORM);
                // The compressed bytes go into a file part named AnalyticsEvents.gzip under
                // deviceAnalyticsGZ, typed as JSON, while the other fields stay plain text parts.
                MediaType parse = MediaType.get("application/json; charset=utf-8");
                byte[] byteArray = byteArrayOutputStream.toByteArray();
                RequestBody fromBytes = RequestBody.create(byteArray, parse);
                builder3.addFormDataPart("deviceAnalyticsGZ", "AnalyticsEvents.gzip", fromBytes);
                builder3.addFormDataPart("appName", str7);
                builder3.addFormDataPart("eventType", str6);
                builder3.addFormDataPart("eventCategory", str5);
                builder3.addFormDataPart("deviceId", str4);
                MultipartBody build2 = builder3.build();
                Request.Builder builder4 = new Request.Builder();
                builder4.url(HostSetting.url(str));
                builder4.method("POST", build2);
                // Because Accept-Encoding is set by hand, OkHttp does not transparently decompress
                // a gzip response body; the caller gets the raw bytes.
                builder4.addHeader("Accept-Encoding", "gzip");
                builder4.addHeader("Content-Encoding", "gzip");
                builder4.addHeader("isCompressed", "true");
                builder4.addHeader("compressionType", "gzip");
                builder4.addHeader("version", "v2");
                builder4.addHeader("Authorization", str3);
                builder4.addHeader("AuthTokenType", str8);
                builder4.addHeader("Connection", "close");
                return httpClient.newCall(builder4.build()).execute();
            } catch (Exception e3) {
            }
        }
        // Reached when either branch throws, for example on a network error. The cause is
        // discarded, so callers see the same null as for a missing Authorization.
        return null;
    }
}
