// Stand-in for zxing-android-embedded's SourceData as the shrunk code reads it: the YUV frame
// (size.data, size.width, size.height), its image format and rotation.
package scanner;

public class PreviewFrame {
    public Size size;
    public int format;
    public int rotation;

    public static class Size {
        public byte[] data;
        public int width;
        public int height;
    }
}
