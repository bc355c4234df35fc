/*
 * Implemented by any type that can report an androidx Lifecycle.
 */
package unnamed;

public interface kh0 {
    androidx.lifecycle.Lifecycle getLifecycle();
}
