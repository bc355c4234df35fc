/*
 * Presents the payload of a chain of HTTP/2 CONTINUATION frames as one okio Source. read hands out
 * bytes from the current frame while left is nonzero. Once left reaches zero, it skips that
 * frame's padding, ends the stream if that frame carried END_HEADERS, or else parses the next
 * frame header, which must be type 9 on the same stream. The public fields carry the current
 * frame's state between calls.
 */
package unnamed;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.internal.Util;
import okhttp3.internal.http2.Http2;
import okhttp3.internal.http2.Http2Reader;
import okio.Buffer;
import okio.BufferedSource;
import okio.Source;
import okio.Timeout;

public final class ContinuationSource implements Source {
    public byte flags;
    public int length;
    public int left;
    public short padding;
    public final BufferedSource source;
    public int streamId;

    public ContinuationSource(BufferedSource source) {
        this.source = source;
    }

    /**
     * Closing does nothing, so the wrapped source stays open.
     */
    @Override
    public final void close() {
        // No-op
    }

    @Override
    public final Timeout timeout() {
        return source.timeout();
    }

    @Override
    public final long read(Buffer sink, long byteCount) throws IOException {
        byte type;
        int previousStreamId;

        // Read the next continuation frame header once the current frame is consumed
        while (left == 0) {
            source.skip(padding);
            padding = 0;

            // Flag 4 (END_HEADERS) on the frame just finished means no further frame follows.
            if ((flags & 4) != 0) {
                return -1L;
            }

            previousStreamId = streamId;
            // Frame header: 3-byte length, a type byte, a flags byte, then a 4-byte stream id
            // whose reserved top bit is masked off.
            int lenSum = Util.readMedium(source);
            length = lenSum;
            left = lenSum;

            byte rawType = source.readByte();
            type = (byte) (rawType & 0xff);
            flags = (byte) (source.readByte() & 0xff);

            Logger logger = Http2Reader.Companion.getLogger();
            if (logger.isLoggable(Level.FINE)) {
                logger.fine(Http2.INSTANCE.frameLog(true, streamId, length, type, flags));
            }

            streamId = source.readInt() & Integer.MAX_VALUE;
            if (type != 9) {
                throw new IOException(type + " != TYPE_CONTINUATION");
            }

            if (streamId != previousStreamId) {
                throw new IOException("TYPE_CONTINUATION streamId changed");
            }
        }

        // A read never goes past the current frame or past 8192 bytes; e.g. left 20000 and
        // byteCount 65536 read at most 8192.
        long minBytes = Math.min(byteCount, Math.min(8192L, (long) left));
        long read = source.read(sink, minBytes);

        if (read == -1L) {
            return -1L;
        }

        left = (int) (left - read);
        return read;
    }
}
