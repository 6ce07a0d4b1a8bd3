// Stand-in (smallest type that compiles) for a datatransport (SQLiteEventStore) internal reached only
// by dead kinds 0-4 of the merged-lambda class app.callbacks.DelegatingCallback: an encoded payload.
package transport;

import encoding.PayloadEncoding;

public class PayloadData {
    public final PayloadEncoding encoding;
    public final byte[] bytes;

    /**
     * A null encoding or byte array is kept here, whereas datatransport's EncodedPayload
     * constructor throws NullPointerException for either.
     */
    public PayloadData(PayloadEncoding encoding, byte[] bytes) {
        this.encoding = encoding;
        this.bytes = bytes;
    }
}
