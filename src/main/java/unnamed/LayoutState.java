/*
 * Mutable record of an index range and wrapped and reverse flags, with no behavior.
 */
package unnamed;

public final class LayoutState {

    public int startIndex;

    public int endIndex;

    public boolean wrapped;

    public boolean reverse;
}
