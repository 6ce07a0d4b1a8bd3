// Stand-in for the image CDN the app's image cards and banner strips load from (the written
// hosts cdn.example/images/ and cdn.example/pos/images/, pointed here by HostSetting): answers a
// PNG drawn for the path asked, sized by a "<w>x<h>" part of the name (default 8x8), and counts
// the images served in the server's state ("imagesServed").
package stubserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public final class MediaEndpoints {
    private static final Pattern SIZE = Pattern.compile("(\\d+)x(\\d+)");

    private MediaEndpoints() {
    }

    static void install(StubServer s) {
        s.state.putIfAbsent("imagesServed", new AtomicInteger());
        s.handle("/images/", ex -> image(s, ex));
        s.handle("/pos/images/", ex -> image(s, ex));
    }

    private static void image(StubServer s, com.sun.net.httpserver.HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (!path.endsWith(".png")) {
            StubServer.send(ex, 404, "no such image");
            return;
        }
        Matcher m = SIZE.matcher(path.substring(path.lastIndexOf('/') + 1));
        boolean sized = m.find();
        int w = sized ? Integer.parseInt(m.group(1)) : 8;
        int h = sized ? Integer.parseInt(m.group(2)) : 8;
        byte[] png = png(path, w, h);
        ((AtomicInteger) s.state.get("imagesServed")).incrementAndGet();
        StubServer.send(ex, 200, png, "image/png");
    }

    /** A w x h PNG of one colour drawn from [path] (each path its own colour). */
    static byte[] png(String path, int w, int h) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int rgb = path.hashCode() & 0xFFFFFF;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
