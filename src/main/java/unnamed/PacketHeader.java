/*
 * Reads one framed packet from a stream: a fixed 24-byte little-endian header of six ints, then a
 * payload whose size the header gives. readPacket fills the header, rejects a negative length and
 * hands the payload to readPayload. Both return null when the stream ends early, so callers must
 * treat null as a closed stream.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class PacketHeader {
    public int checksum;
    public int command;
    public int payloadLength;
    public byte[] payload;
    public int reserved;
    public int sequence;
    public int version;

    public static PacketHeader readPacket(InputStream is) throws IOException {
        PacketHeader packet = new PacketHeader();
        ByteBuffer buf = ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN);
        int total = 0;
        while (true) {
            // A single read may return fewer bytes than asked, so the loop keeps filling the array
            // at offset total until all 24 bytes arrive.
            int len = is.read(buf.array(), total, 24 - total);
            if (len >= 0) {
                total += len;
                if (total >= 24) {
                    // The reads write straight into the backing array and leave the buffer
                    // position at zero, so these getInt calls decode the fields in header order.
                    packet.command = buf.getInt();
                    packet.version = buf.getInt();
                    packet.sequence = buf.getInt();
                    packet.payloadLength = buf.getInt();
                    packet.reserved = buf.getInt();
                    packet.checksum = buf.getInt();
                    if (packet.payloadLength < 0) {
                        throw new IOException("Invalid payload length: " + packet.payloadLength);
                    }
                    // A zero length leaves payload null rather than an empty array.
                    if (packet.payloadLength != 0) {
                        packet.payload = readPayload(is, packet.payloadLength);
                        if (packet.payload == null) {
                            Logger2.v("Stream closed");
                            return null;
                        }
                    }
                    return packet;
                }
            } else {
                Logger2.v("Stream closed");
                return null;
            }
        }
    }

    private static byte[] readPayload(InputStream is, int length) throws IOException {
        // Chunks are capped at 8192 bytes, so a 20000-byte payload needs at least three reads:
        // 8192, 8192 and 3616.
        byte[] chunk = new byte[Math.min(length, 8192)];
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunk.length);
        int remaining = length;
        while (remaining > 0) {
            int len = is.read(chunk, 0, Math.min(remaining, chunk.length));
            // If the stream ends partway through, the bytes already read are discarded.
            if (len < 0) {
                return null;
            }
            out.write(chunk, 0, len);
            remaining -= len;
        }
        return out.toByteArray();
    }
}
