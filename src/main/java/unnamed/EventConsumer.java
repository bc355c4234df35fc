package unnamed;

/**
 * Marker type that AbstractEventSource implements; it declares no members.
 */
public interface EventConsumer {
}
