// Stand-in for the media host that served screens name for downloadImage (a TextView holding an
// image URL, such as https://assets.example/media/device/offer.png), installed into StubServer.
// /media/device/<name>.png answers a 48x32 PNG drawn for that name (MediaEndpoints.png); other names answer 404. Each
// served path is counted in state "device.media.<path>".
package stubserver;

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
            byte[] png = MediaEndpoints.png(path, 48, 32);
            s.state.merge("device.media." + path, 1, (a, b) -> (Integer) a + (Integer) b);
            StubServer.send(ex, 200, png, "image/png");
        });
    }
}
