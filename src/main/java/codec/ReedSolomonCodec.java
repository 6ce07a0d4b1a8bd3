/*
 * Corrects MaxiCode codewords in place with a Reed-Solomon decoder over the 64-element MaxiCode
 * field. It can decode the whole block at once, or only the codewords at even or at odd offsets as
 * a separate interleaved block. Data codewords are written back into the caller's array only when
 * decoding succeeds; otherwise a ChecksumException is thrown and the array is not changed.
 */
package codec;

import com.google.zxing.ChecksumException;
import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonDecoder;
import com.google.zxing.common.reedsolomon.ReedSolomonException;

public final class ReedSolomonCodec {
    /**
     * One decoder is reused by every call, so calls on the same instance share it.
     */
    public final ReedSolomonDecoder decoder = new ReedSolomonDecoder(GenericGF.MAXICODE_FIELD_64);

    // Mode 0 corrects all codewords; otherwise only every second one, starting at index mode - 1.
    public final void decode(byte[] codewordBytes, int start, int dataCodewords, int ecCodewords, int mode) throws ChecksumException {
        int codewords = dataCodewords + ecCodewords;
        int divisor;
        if (mode == 0) {
            divisor = 1;
        } else {
            divisor = 2;
        }
        // Example: 10 data and 20 ec codewords in mode 2 gives 30 codewords; the odd offsets 1, 3,
        // …, 29 fill 15 slots at i/2, and 10 of those are treated as ec codewords.
        int[] codewordsInts = new int[codewords / divisor];
        int index = 0;
        for (int i = 0; i < codewords; i++) {
            if (mode == 0 || i % 2 == mode - 1) {
                codewordsInts[i / divisor] = codewordBytes[start + i] & 255;
            }
        }
        try {
            // The decoder fixes codewordsInts in place; a block it cannot correct becomes a
            // ChecksumException, so callers only deal with one exception type.
            this.decoder.decode(codewordsInts, ecCodewords / divisor);
        } catch (ReedSolomonException e) {
            throw ChecksumException.getChecksumInstance();
        }
        // Only the data part is copied back, using the same parity test and index / divisor
        // mapping as the fill loop; corrected ec codewords are left out.
        for (; index < dataCodewords; index++) {
            if (mode == 0 || index % 2 == mode - 1) {
                codewordBytes[start + index] = (byte) codewordsInts[index / divisor];
            }
        }
    }
}
