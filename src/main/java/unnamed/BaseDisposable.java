/*
 * Abstract base that implements dy and adds no members of its own.
 */
package unnamed;

public abstract class BaseDisposable implements dy {
}
