package unnamed;

/**
 * Base of an access policy: the four checks a policy answers.
 */
public abstract class Repository {
    public abstract boolean isAllowed();

    public abstract boolean isEnabled();

    public abstract boolean isAccepted();

    public abstract boolean isPermitted();
}
