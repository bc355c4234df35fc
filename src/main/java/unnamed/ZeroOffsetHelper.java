/*
 * An OffsetHelperBase fixed at zero by passing 0 to its constructor.
 */
package unnamed;

public final class ZeroOffsetHelper extends OffsetHelperBase {
    public ZeroOffsetHelper() {
        super(0);
    }
}
