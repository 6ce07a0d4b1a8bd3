package push;

import android.text.TextUtils;
import android.util.Log;

import util.CollectionUtils;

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

/**
 * Posts analytics events to a given URL, either as plain form fields or as a gzip file part.
 */
public final class AnalyticsApiClient {
    public final bg.b0_2 httpClient;

    static {
        uf.h_2 pattern = cg.b_2.a;
        try {
            cg.b_2.a("application/json; charset=utf-8");
        } catch (IllegalArgumentException e) {
        }
    }

    /**
     * i is used in seconds for every timeout set here, and i2 is the retry count for
     * RetryInterceptor. Any setup failure becomes a RuntimeException.
     */
    public AnalyticsApiClient(int i, int i2) {
        bg.b0_2 okHttpClient;
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore selects the system default trust store.
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagerArr = trustManagerFactory.getTrustManagers();
            SSLContext instance = SSLContext.getInstance("TLS");
            instance.init(null, trustManagerArr, new SecureRandom());
            SSLSocketFactory socketFactory = instance.getSocketFactory();
            bg.b0_2.a_2 builder = new bg.b0_2.a_2();
            long j = i;
            TimeUnit timeUnit = TimeUnit.SECONDS;
            y4.p_2.k(timeUnit, "unit");
            builder.v = cg.h_2.b("timeout", j, timeUnit);
            builder.d(j, timeUnit);
            y4.p_2.k(timeUnit, "unit");
            builder.x = cg.h_2.b("timeout", j, timeUnit);
            // Takes the first trust manager as the X509 one. A different first entry throws
            // ClassCastException, which the catch turns into a RuntimeException.
            builder.e(socketFactory, (X509TrustManager) trustManagerArr[0]);
            // The client is restricted to HTTP/1.1.
            builder.c(Arrays.asList(new bg.c0_2[]{bg.c0_2.HTTP_1_1}));
            builder.a(new RetryInterceptor(i2));
            okHttpClient = new bg.b0_2(builder);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        this.httpClient = okHttpClient;
    }

    /**
     * str is the URL and str2 the event JSON. str3 is the Authorization value, and str4 to str7
     * are deviceId, eventCategory, eventType and appName. str8 is the token type, and z selects
     * gzip. Returns null when str3 is null or when any step throws.
     */
    public final bg.f0_2 sendAnalyticsEvent(String str, String str2, String str3, String str4, String str5, String str6, String str7, String str8, boolean z) {
        if (!z) {
            if (str3 == null) {
                try {
                    Log.e("PushSDK", "Analytics Authorization is null, Request not sent.");
                    return null;
                } catch (Exception e) {
                    return null;
                }
            }
            try {
                // A null or empty str8 falls back to the device's token type.
                String authTokenType = TextUtils.isEmpty(str8) ? AnalyticsManager.getInstance().getDeviceInfo().getAuthTokenType() : str8;
                bg.a0_2.a_2 builder = new bg.a0_2.a_2();
                builder.d(bg.a0_2.h);
                builder.a("appName", str7);
                builder.a("eventType", str6);
                builder.a("eventCategory", str5);
                builder.a("deviceId", str4);
                // Plain mode sends the JSON itself as the deviceAnalyticsStr field and marks it
                // through the uncompressed field and the isCompressed header.
                builder.a("uncompressed", String.valueOf(true));
                builder.a("deviceAnalyticsStr", str2);
                bg.a0_2 build = builder.c();
                bg.d0_2.a_2 builder2 = new bg.d0_2.a_2();
                builder2.i(str);
                builder2.e("POST", build);
                builder2.a("isCompressed", "false");
                builder2.a("version", "v2");
                builder2.a("Authorization", str3);
                builder2.a("AuthTokenType", authTokenType);
                builder2.a("Connection", "close");
                return ((fg.e_2) this.httpClient.d(builder2.b())).b();
            } catch (Exception e2) {
            }
        } else {
            try {
                // The whole JSON is compressed in memory before the auth check, so a null str3
                // still costs the compression.
                byte[] bytes = str2.getBytes("UTF-8");
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                GZIPOutputStream gZIPOutputStream = new GZIPOutputStream(byteArrayOutputStream);
                gZIPOutputStream.write(bytes);
                // close writes the gzip trailer. Reading the buffer before it would give an
                // incomplete stream.
                gZIPOutputStream.close();
                CollectionUtils.log("Analytics plain text json: " + str2);
                if (str3 == null) {
                    Log.e("PushSDK", "Analytics Authorization is null, Request not sent.");
                    return null;
                }
                if (TextUtils.isEmpty(str8)) {
                    str8 = AnalyticsManager.getInstance().getDeviceInfo().getAuthTokenType();
                }
                CollectionUtils.log("Analytics Header Data==> AuthTokenType: " + str8 + " ");
                bg.a0_2.a_2 builder3 = new bg.a0_2.a_2();
                builder3.d(bg.a0_2.h);
                bg.z_2 parse = bg.z_2.b("application/json; charset=utf-8");
                byte[] byteArray = byteArrayOutputStream.toByteArray();
                y4.p_2.k(byteArray, "content");
                int length = byteArray.length;
                cg.f_2.a(byteArray.length, 0, length);
                cg.c_2 fromBytes = new cg.c_2(parse, length, byteArray, 0);
                // The compressed bytes go as file part deviceAnalyticsGZ, named
                // AnalyticsEvents.gzip, with the JSON media type.
                builder3.b(bg.a0_2.c_2.b("deviceAnalyticsGZ", "AnalyticsEvents.gzip", fromBytes));
                builder3.a("appName", str7);
                builder3.a("eventType", str6);
                builder3.a("eventCategory", str5);
                builder3.a("deviceId", str4);
                bg.a0_2 build2 = builder3.c();
                bg.d0_2.a_2 builder4 = new bg.d0_2.a_2();
                builder4.i(str);
                builder4.e("POST", build2);
                builder4.a("Accept-Encoding", "gzip");
                builder4.a("Content-Encoding", "gzip");
                builder4.a("isCompressed", "true");
                builder4.a("compressionType", "gzip");
                builder4.a("version", "v2");
                builder4.a("Authorization", str3);
                builder4.a("AuthTokenType", str8);
                builder4.a("Connection", "close");
                return ((fg.e_2) httpClient.d(builder4.b())).b();
            } catch (Exception e3) {
            }
        }
        // Reached only when a branch throws; the exception is dropped.
        return null;
    }
}
