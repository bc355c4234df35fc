/*
 * Kotlin function type taking three Object arguments and returning Object.
 */
package unnamed;

public interface TriFunction extends kotlin.Function {
    Object invoke(Object obj, Object obj2, Object obj3);
}
