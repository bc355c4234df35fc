package unnamed;

/**
 * Every instance hands the same static DEFAULT_FACTORY to the base adapter.
 */
public final class DefaultFactoryHolder extends BaseAdapter2 {
    public static final DefaultFactory DEFAULT_FACTORY = new DefaultFactory();

    public DefaultFactoryHolder() {
        super(DEFAULT_FACTORY);
    }
}
