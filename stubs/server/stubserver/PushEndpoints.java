// Stand-in for the push campaign's media host (the icon, picture, carousel and audio/video URLs a
// push payload names), installed into StubServer. /media/push/<name>.png answers a PNG drawn for
// that name (size from ?w=&h=, default 64x64); other names answer 404. Each served path is counted
// in state "push.media.<path>".
package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

public final class PushEndpoints {
    private PushEndpoints() {
    }

    static void install(StubServer s) {
        s.handle("/media/push/", ex -> {
            String path = ex.getRequestURI().getPath();
            if (!path.endsWith(".png")) {
                StubServer.send(ex, 404, "{}");
                return;
            }
            int w = 64;
            int h = 64;
            String q = ex.getRequestURI().getQuery();
            if (q != null) {
                for (String kv : q.split("&")) {
                    String[] p = kv.split("=", 2);
                    if (p.length == 2 && p[0].equals("w")) w = Integer.parseInt(p[1]);
                    if (p.length == 2 && p[0].equals("h")) h = Integer.parseInt(p[1]);
                }
            }
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            Color c = new Color(path.hashCode() | 0xFF000000, true);
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    img.setRGB(x, y, c.getRGB());
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            s.state.merge("push.media." + path, 1, (a, b) -> (Integer) a + (Integer) b);
            StubServer.send(ex, 200, out.toByteArray(), "image/png");
        });
    }
}
