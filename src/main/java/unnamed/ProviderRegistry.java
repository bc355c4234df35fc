package unnamed;

/**
 * Subclasses decide how providers are stored and how metadata maps to one of them.
 */
public abstract class ProviderRegistry
{
    /**
     * Returns all the providers in an array.
     * @return All the providers.
     */
    public abstract androidx.leanback.widget.Presenter[] getProviders();

    /**
     * Returns the provider for the given object.
     * @return The provider.
     */
    public abstract androidx.leanback.widget.Presenter getProvider(Object providerMetadata);
}
