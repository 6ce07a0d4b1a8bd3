/*
 * Exposes a window of another ByteSource. Start and end are clamped to the parent's size at
 * construction, and openRange maps window-relative offsets to parent offsets, cut off at end.
 * Closing the window leaves the parent open.
 */
package push.util;

import java.io.IOException;
import java.io.InputStream;

public final class SubByteSource extends ByteSource {
    public final ByteSource source;
    public final long start;
    public final long end;

    public SubByteSource(ByteSource source, long offset, long length) {
        this.source = source;
        // Example: over a 100-byte parent, offset 90 and length 20 give start 90 and end 100, so
        // size is 10.
        this.start = clamp(offset);
        this.end = clamp(start + length);
    }

    @Override
    public final InputStream openRange(long offset, long length) throws IOException {
        // In that example, openRange(5, 10) opens parent bytes 95 to 100, a length of 5.
        long from = Math.min(end, clamp(start + offset));
        long to = Math.min(end, clamp(length + from));
        return source.openRange(from, to - from);
    }

    public final long clamp(long position) {
        if (position < 0L) {
            return 0L;
        }
        return position > source.size() ? source.size() : position;
    }

    @Override
    public final long size() {
        return end - start;
    }

    @Override
    public final void close() throws IOException {
    }
}
