package unnamed;

/**
 * Marker type that BaseEntry implements; it declares no members.
 */
public interface PositionedItem {
}
