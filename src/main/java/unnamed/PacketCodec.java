package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Writes an ADB message: the 24-byte little-endian header that PacketHeader reads, then the payload.
 */
public final class PacketCodec {
    /** Room for one 24-byte message header. */
    public static final byte[] sharedBuffer = new byte[24];

    /**
     * Header: command, arg0, arg1, payload length, unsigned byte sum of the payload, command ^ 0xffffffff.
     */
    public static byte[] buildPacket(int command, int arg0, byte[] payload, int arg1) {
        int length = payload != null ? payload.length : 0;
        int sum = 0;
        for (int i = 0; i < length; i++) {
            sum += payload[i] & 0xff;
        }
        ByteBuffer buf = ByteBuffer.allocate(24 + length).order(ByteOrder.LITTLE_ENDIAN);
        buf.putInt(command).putInt(arg0).putInt(arg1).putInt(length).putInt(sum).putInt(~command);
        if (payload != null) {
            buf.put(payload);
        }
        return buf.array();
    }
}
