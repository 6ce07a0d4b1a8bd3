// Stand-in for the media host that served screens name for downloadImage (a TextView holding an
// image URL, such as https://assets.example/media/device/offer.png), installed into StubServer.
// /media/device/<name>.png answers a 48x32 PNG drawn for that name; other names answer 404. Each
// served path is counted in state "device.media.<path>".
package stubserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

public final class DeviceEndpoints {
    private DeviceEndpoints() {
    }

    static void install(StubServer s) {
        s.handle("/media/device/", ex -> {
            String path = ex.getRequestURI().getPath();
            if (!path.endsWith(".png")) {
                StubServer.send(ex, 404, "{}");
                return;
            }
            BufferedImage img = new BufferedImage(48, 32, BufferedImage.TYPE_INT_RGB);
            int rgb = path.hashCode() & 0xFFFFFF;
            for (int y = 0; y < 32; y++) {
                for (int x = 0; x < 48; x++) {
                    img.setRGB(x, y, x < 24 ? rgb : ~rgb & 0xFFFFFF);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            s.state.merge("device.media." + path, 1, (a, b) -> (Integer) a + (Integer) b);
            StubServer.send(ex, 200, out.toByteArray(), "image/png");
        });
    }
}
