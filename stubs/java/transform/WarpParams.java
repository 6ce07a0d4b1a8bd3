package transform;

/**
 * Stand-in for ZXing's com.google.zxing.common.PerspectiveTransform as the ZXing copy
 * imaging.DefaultWarper (no caller) reads it: that copy reads the nine coefficients as fields,
 * which the library keeps private.
 */
public final class WarpParams {
    /**
     * Unlike ZXing's private final coefficients, these are public, writable and start at zero.
     */
    public float m00, m01, m02, m10, m11, m12, m20, m21, m22;
}
