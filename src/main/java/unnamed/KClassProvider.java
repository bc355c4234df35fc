package unnamed;

/**
 * Base of ListUtils; it declares no members of its own.
 */
public abstract class KClassProvider {
}
