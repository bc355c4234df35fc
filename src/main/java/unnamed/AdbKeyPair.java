package unnamed;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.interfaces.RSAPublicKey;
import java.util.Base64;

/**
 * The RSA key pair an ADB client signs the device's AUTH token with, and offers as its public key.
 */
public final class AdbKeyPair {
    /**
     * PKCS#1 v1.5 block type 1 for a 2048-bit key, up to and including SHA-1's DigestInfo; the
     * 20-byte token follows it.
     */
    public static final byte[] signaturePrefix = new byte[236];

    static {
        signaturePrefix[1] = 1;
        for (int i = 2; i < 220; i++) {
            signaturePrefix[i] = (byte) 0xff;
        }
        byte[] digestInfo = {0x30, 0x21, 0x30, 0x09, 0x06, 0x05, 0x2b, 0x0e, 0x03, 0x02, 0x1a, 0x05, 0x00, 0x04, 0x14};
        System.arraycopy(digestInfo, 0, signaturePrefix, 221, digestInfo.length);
    }

    public KeyPair keyPair;

    /**
     * ADB's public key form: base64 of the little-endian RSAPublicKey struct (word count, -1/n[0]
     * mod 2^32, modulus, R^2 mod n, exponent), a user name and a NUL.
     */
    public byte[] publicKeyBytes() {
        RSAPublicKey key = (RSAPublicKey) keyPair.getPublic();
        BigInteger n = key.getModulus();
        BigInteger word = BigInteger.ONE.shiftLeft(32);
        BigInteger rr = BigInteger.ONE.shiftLeft(4096).mod(n);
        ByteBuffer buf = ByteBuffer.allocate(524).order(ByteOrder.LITTLE_ENDIAN);
        buf.putInt(64);
        buf.putInt(n.mod(word).modInverse(word).negate().mod(word).intValue());
        for (int i = 0; i < 64; i++) {
            buf.putInt(n.shiftRight(32 * i).mod(word).intValue());
        }
        for (int i = 0; i < 64; i++) {
            buf.putInt(rr.shiftRight(32 * i).mod(word).intValue());
        }
        buf.putInt(key.getPublicExponent().intValue());
        String text = Base64.getEncoder().encodeToString(buf.array()) + " unknown@unknown\0";
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
