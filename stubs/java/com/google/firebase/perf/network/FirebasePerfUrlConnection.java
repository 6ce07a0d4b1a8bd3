// Stand-in for Firebase Performance's FirebasePerfUrlConnection (Firebase Perf is not served on
// Maven Central): opens the stream without the network timing trace.
package com.google.firebase.perf.network;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class FirebasePerfUrlConnection {
    public static InputStream openStream(URL url) throws IOException {
        return url.openStream();
    }

    /** Returns the connection itself (no timing trace). */
    public static Object instrument(Object connection) {
        return connection;
    }
}
