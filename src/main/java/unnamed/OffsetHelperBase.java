package unnamed;

/**
 * Holds a base offset that a subclass fixes when it is built.
 */
public class OffsetHelperBase {
    public final int baseOffset;

    public OffsetHelperBase(int baseOffset) {
        this.baseOffset = baseOffset;
    }
}
