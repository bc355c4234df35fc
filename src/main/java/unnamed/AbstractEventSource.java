/*
 * Declares an abstract base type that implements EventConsumer and adds no members of its own.
 */
package unnamed;

public abstract class AbstractEventSource implements EventConsumer
{
}
