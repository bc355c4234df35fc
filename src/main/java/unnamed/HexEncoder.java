package unnamed;

import kotlin.jvm.functions.Function1;

/** The byte-to-text step of a digest's hex join (kind 6): each byte as two lower-case hex digits. */
public final class HexEncoder implements Function1<Byte, CharSequence> {
    public final int kind;

    public HexEncoder(int kind) {
        this.kind = kind;
    }

    @Override
    public CharSequence invoke(Byte b) {
        return String.format("%02x", b);
    }
}
