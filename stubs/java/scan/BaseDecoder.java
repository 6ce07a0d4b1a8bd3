package scan;

import com.google.zxing.LuminanceSource;

/**
 * Stand-in for ZXing's com.google.zxing.Binarizer as the ZXing copy imaging.PatternDecoder
 * (no caller, implementing none of the binarizer's methods) extends it: it holds the source.
 */
public abstract class BaseDecoder {
    /**
     * There is no getter for the source, unlike Binarizer.getLuminanceSource().
     */
    private final LuminanceSource source;

    protected BaseDecoder(LuminanceSource source) {
        this.source = source;
    }
}
