package unnamed;

/** Base of EmptyContextHolder, a singleton that is equal to every instance of its class. */
public abstract class EmptyContextBase {
}
