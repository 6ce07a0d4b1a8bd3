/*
 * Abstract byte store of known size that opens an input stream over any offset-and-length range.
 */
package push.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public abstract class ByteSource implements Closeable {
    public abstract long size();

    public abstract InputStream openRange(long offset, long length) throws IOException;
}
