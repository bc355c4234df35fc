/*
 * Abstract base that gives positioned items a mutable integer position.
 */
package unnamed;

public abstract class BaseEntry implements PositionedItem {
    public int position;
}
