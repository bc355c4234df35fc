package unnamed;

/**
 * Extends ar with a cause-taking f that returns a boolean and with access to a te0 parent.
 */
public interface kh extends ar {
    boolean f(Throwable cause);

    te0 getParent();
}
