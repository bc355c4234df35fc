package unnamed;

/**
 * Marker type that BaseDisposable and BaseSelector implement; it declares no members.
 */
public interface dy {
}
