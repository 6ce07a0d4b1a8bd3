// Stand-in for zxing-android-embedded's BarcodeResult as the shrunk code reads it (fields, not
// getters): result = the decoded ZXing result, preview = the camera frame it came from.
package scanner;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultMetadataType;

import java.util.Map;

public class ScanResultWrapper {
    public Decoded result;
    public PreviewFrame preview;

    public static class Decoded {
        public String text;
        public BarcodeFormat format;
        public byte[] rawBytes;
        public Map<ResultMetadataType, Object> metadata;
    }
}
