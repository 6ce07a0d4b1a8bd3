/*
 * Keeps reusable decoder state: a byte buffer that only grows, a 32-bucket histogram and an output
 * BitMatrix. findBoundary finds two histogram peaks and returns the valley between them as a
 * luminance value.
 */
package imaging;

import scan.BaseDecoder;
import com.google.zxing.LuminanceSource;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitMatrix;

public final class PatternDecoder extends BaseDecoder {
    public static final byte[] EMPTY_BYTES = new byte[0];

    public byte[] buffer = EMPTY_BYTES;

    public BitMatrix output;

    public final int[] histogram = new int[32];

    public PatternDecoder(LuminanceSource source) {
        super(source);
    }

    /**
     * Picks the valley between the two histogram peaks and returns it as a luminance value.
     */
    public static int findBoundary(int[] ar) throws NotFoundException {
        int length = ar.length;
        int smallMax = 0;
        int bigMax = 0;
        int bigIdx = 0;
        // bigIdx keeps the first index of the tallest bucket, because ties use strict >.
        for (int i = 0; i < length; i++) {
            if (ar[i] > smallMax) {
                smallMax = ar[i];
                bigIdx = i;
            }
            if (ar[i] > bigMax) {
                bigMax = ar[i];
            }
        }
        smallMax = 0;
        int smallIdx = 0;
        for (int i = 0; i < length; i++) {
            int diff = i - bigIdx;
            // Squared distance favours a second peak far from the first; bigIdx itself scores 0.
            // An all-zero histogram leaves both indices at 0 and throws below.
            int smallScore = ar[i] * diff * diff;
            if (smallScore > smallMax) {
                smallMax = smallScore;
                smallIdx = i;
            }
        }
        if (bigIdx <= smallIdx) {
            int tmp = bigIdx;
            bigIdx = smallIdx;
            smallIdx = tmp;
        }
        // With 32 buckets, peaks two or fewer buckets apart throw.
        if (bigIdx - smallIdx <= length / 16) {
            throw NotFoundException.getNotFoundInstance();
        }
        int bestIdx = bigIdx - 1;
        int bestVal = -1;
        for (int i = bigIdx - 1; i > smallIdx; i--) {
            int fromSmall = i - smallIdx;
            int currentVal =
                    (bigMax - ar[i]) * ((bigIdx - i) * (fromSmall * fromSmall));
            if (currentVal > bestVal) {
                bestVal = currentVal;
                bestIdx = i;
            }
        }
        // Each bucket spans 8 luminance values, so bucket 12 gives 96.
        return bestIdx << 3;
    }

    public final void resetBuffers(int size) {
        // The buffer is never shrunk.
        if (buffer.length < size) {
            buffer = new byte[size];
        }
        for (int h = 0; h < 32; h++) {
            histogram[h] = 0;
        }
    }

}
