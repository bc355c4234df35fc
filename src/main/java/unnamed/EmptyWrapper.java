/*
 * A WrapperBase subclass that adds no members; all its behavior is inherited.
 */
package unnamed;

public final class EmptyWrapper extends WrapperBase
{
}
