package unnamed;

/**
 * Marker type that BaseListener extends; it declares no members.
 */
public interface CallbackBase {
}
