package unnamed;

import java.io.IOException;

import okio.Buffer;
import okio.Sink;
import okio.Timeout;

/** An {@link Sink} which skips its content. */
public final class SkipSink implements Sink
{
    @Override
    public final void close()
    {
        // Do nothing
    }

    @Override
    public final Timeout timeout()
    {
        return Timeout.NONE;
    }

    @Override
    public final void write(Buffer source, long byteCount) throws IOException
    {
        // Consumes the bytes from the source so they count as written, but keeps none of them.
        source.skip(byteCount);
    }

    @Override
    public final void flush()
    {
        // Do nothing
    }
}
