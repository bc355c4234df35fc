/*
 * A DisposableHandle that also exposes a parent Job and a boolean f(Throwable).
 */
package unnamed;

public interface kh extends kotlinx.coroutines.DisposableHandle {
    boolean f(Throwable cause);

    kotlinx.coroutines.Job getParent();
}
