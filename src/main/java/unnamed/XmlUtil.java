package unnamed;

/**
 * Hex digits and the shared buffer a SHA-256 digest's 64 hex characters are written into.
 */
public final class XmlUtil {
    public static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();
    public static final char[] scratch = new char[64];

    private XmlUtil() {
    }
}
