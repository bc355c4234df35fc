package unnamed;

/**
 * Implementers supply the ch0 that getLifecycle returns.
 */
public interface kh0 {
    ch0 getLifecycle();
}
