// Stand-in for the web views' document host (assets.example): /html/<name>.html answers the HTML
// document of that name from stubs/server/html, which the textDisplay card fills with the user's
// $POS_* values; other names answer 404. Each served document is counted in state "web.html.<name>".
package stubserver;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class WebEndpoints {
    private WebEndpoints() {
    }

    static void install(StubServer s) {
        s.handle("/html/", ex -> {
            String name = ex.getRequestURI().getPath().substring("/html/".length());
            Path file = Paths.get("stubs/server/html").resolve(name).normalize();
            if (!name.endsWith(".html") || name.contains("/") || !Files.isRegularFile(file)) {
                StubServer.send(ex, 404, "{}");
                return;
            }
            s.state.merge("web.html." + name, 1, (a, b) -> (Integer) a + (Integer) b);
            StubServer.send(ex, 200, Files.readAllBytes(file), "text/html; charset=utf-8");
        });
    }
}
