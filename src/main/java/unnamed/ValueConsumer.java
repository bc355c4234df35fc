package unnamed;

/**
 * Takes a value delivered later, on the handler it was posted to (CallbackTask, DeferredAction
 * kind 12).
 */
public interface ValueConsumer {
    void accept(Object value);
}
