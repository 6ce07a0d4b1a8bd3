// Stand-in for the app's servers (API, CDN, push/analytics, call-ads SOAP): a small JDK HTTP
// server on loopback. Tests start it in-process; the README's start command starts it too.
// Each area installs its own endpoints (AppEndpoints, AnalyticsEndpoints, CallatorEndpoints),
// which do the work from the request and the server's own state.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StubServer {
    /** System property the app reads where it builds a server URL (see HostSetting). */
    public static final String HOST_PROPERTY = "poslite.host";

    public final HttpServer http;
    /** Shared state the endpoints keep (stored tokens, sessions, uploads ...). */
    public final Map<String, Object> state = new ConcurrentHashMap<>();
    /** Every request seen, as "METHOD path". */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** The setting this server displaced at its start, put back at its stop. */
    private String displaced;

    public StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        install();
        http.start();
    }

    private void install() {
        // area: app
        AppEndpoints.install(this);
        // area: analytics
        AnalyticsEndpoints.install(this);
        // area: callator
        CallatorEndpoints.install(this);
        // area: push
        PushEndpoints.install(this);
        // area: cards

        // area: media
        MediaEndpoints.install(this);

        // area: actions
        ActionsEndpoints.install(this);

        // area: actions2

        // area: web
        WebEndpoints.install(this);

        // area: location

        // area: device
        DeviceEndpoints.install(this);

    }

    /** Starts on a free loopback port and points the app at it. */
    public static StubServer start() throws IOException {
        StubServer s = new StubServer(0);
        s.displaced = System.getProperty(HOST_PROPERTY);
        System.setProperty(HOST_PROPERTY, s.baseUrl());
        return s;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Stops, and points the app back where it pointed before this server started. */
    public void stop() {
        http.stop(0);
        if (displaced == null) {
            System.clearProperty(HOST_PROPERTY);
        } else {
            System.setProperty(HOST_PROPERTY, displaced);
        }
    }

    public void handle(String path, HttpHandler h) {
        http.createContext(path, ex -> {
            requests.add(ex.getRequestMethod() + " " + ex.getRequestURI().getPath());
            try {
                h.handle(ex);
            } catch (RuntimeException e) {
                send(ex, 500, e.toString());
            }
        });
    }

    public static byte[] body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    public static void send(HttpExchange ex, int code, String body) throws IOException {
        send(ex, code, body.getBytes(StandardCharsets.UTF_8), "application/json");
    }

    public static void send(HttpExchange ex, int code, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }

    public static void main(String[] args) throws Exception {
        StubServer s = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stub server on " + s.baseUrl());
    }
}
