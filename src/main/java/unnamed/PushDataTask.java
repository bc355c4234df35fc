/*
 * Task that handles one incoming block of pushed data on a connection, using the stream id and
 * byte count captured at construction and touching the connection's shared writer and stream
 * table.
 */
package unnamed;

import java.io.IOException;

import okhttp3.internal.http2.ErrorCode;

public final class PushDataTask extends NamedRunnable {
    public final Connection connection;
    public final int streamId;
    public final Buffer2 source;
    public final int byteCount;

    public PushDataTask(Connection connection, Object[] args, int streamId, Buffer2 source, int byteCount, boolean inFinished) {
        super("OkHttp %s Push Data[%s]", args);
        this.connection = connection;
        this.streamId = streamId;
        this.source = source;
        this.byteCount = byteCount;
    }

    @Override
    public final void execute() {
        try {
            // Pushed data is discarded and the stream is cancelled.
            DefaultKeyMarker keyMarker = this.connection.keyMarker;
            Buffer2 source = this.source;
            int i = this.byteCount;
            // getClass() only dereferences keyMarker, so a null marker fails here before any bytes
            // are consumed.
            keyMarker.getClass();
            source.skip(i);
            this.connection.writer.writeData(this.streamId, ErrorCode.CANCEL);
            // The stream table is shared with other connection code, so removal happens under the
            // connection lock.
            synchronized (this.connection) {
                this.connection.streams.remove(this.streamId);
            }
        } catch (IOException e) {
        }
    }
}
