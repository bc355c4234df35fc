/*
 * Declares an abstract subclass of CoroutineBuilders that adds no members.
 */
package unnamed;

public abstract class BaseMediaHolder extends CoroutineBuilders {

}
