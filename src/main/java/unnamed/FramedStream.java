/*
 * One logical stream carried over a shared Connection, identified by streamId. Incoming payloads
 * are pushed in by enqueue and pulled out by readFrame, which waits on the queue's monitor. write
 * waits on this object's monitor until writable is true, then flips it back to false, so each true
 * lets exactly one data packet out. signalClosed wakes both kinds of waiters, and blocked readers
 * and writers then fail with IOException. close also sends a close packet to the peer.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public final class FramedStream
implements Closeable {
    public final Connection connection;
    public final ConcurrentLinkedQueue queue;
    public int sequenceNumber;
    public final int streamId;
    public boolean closed;
    public final AtomicBoolean writable;

    public FramedStream(Connection connection, int n2) {
        this.connection = connection;
        this.streamId = n2;
        this.queue = new ConcurrentLinkedQueue();
        this.writable = new AtomicBoolean(false);
        this.closed = false;
    }

    @Override
    public final void close() throws IOException {
        FramedStream framedStream = this;
        // The closed check and its setting happen under one lock, so only the first close sends
        // the close packet. Later calls return at once.
        synchronized (framedStream) {
            if (this.closed) {
                return;
            }
            this.signalClosed();
        }
        // 1163086915 is the "CLSE" command
        byte[] byArray = PacketCodec.buildPacket(1163086915, this.streamId, null, this.sequenceNumber);
        // The packet is written after the lock is released, so a slow socket write does not block
        // other callers waiting on this stream.
        this.connection.output.write(byArray);
        this.connection.output.flush();
    }

    /**
     * The notifyAll must happen under the queue monitor, because a reader in readFrame waits on
     * that same monitor.
     */
    public final void enqueue(byte[] object) {
        ConcurrentLinkedQueue concurrentLinkedQueue = this.queue;
        synchronized (concurrentLinkedQueue) {
            this.queue.add(object);
            this.queue.notifyAll();
            return;
        }
    }

    public final byte[] readFrame() throws IOException, InterruptedException {
        ConcurrentLinkedQueue concurrentLinkedQueue = this.queue;
        synchronized (concurrentLinkedQueue) {
            byte[] byArray = null;
            // The loop rechecks after every wake-up, which covers spurious wake-ups and a close
            // that happens while waiting.
            while (!this.closed && (byArray = (byte[])this.queue.poll()) == null) {
                this.queue.wait();
            }
            // Once closed, the loop exits without polling and this throws, even if frames are
            // still queued. Unread data is never returned after close.
            if (this.closed) {
                throw new IOException("Stream closed");
            }
            return byArray;
        }
    }

    public final void write(byte[] byArray) throws IOException, InterruptedException {
        FramedStream framedStream = this;
        synchronized (framedStream) {
            // compareAndSet(true, false) consumes the permission atomically. If two writers wake
            // on one true, only one proceeds and the other waits again.
            while (!this.closed && !this.writable.compareAndSet(true, false)) {
                this.wait();
            }
            if (this.closed) {
                throw new IOException("Stream closed");
            }
        }
        // 1163154007 is the "WRTE" command
        byte[] byArray2 = PacketCodec.buildPacket(1163154007, this.streamId, byArray, this.sequenceNumber);
        this.connection.output.write(byArray2);
        this.connection.output.flush();
    }

    /**
     * Notifies both monitors, because readers wait on the queue and writers wait on this object.
     */
    public final void signalClosed() {
        this.closed = true;
        synchronized (this) {
            this.notifyAll();
        }
        ConcurrentLinkedQueue concurrentLinkedQueue = this.queue;
        synchronized (concurrentLinkedQueue) {
            this.queue.notifyAll();
            return;
        }
    }
}
