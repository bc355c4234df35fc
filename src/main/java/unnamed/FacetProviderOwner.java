package unnamed;

public interface FacetProviderOwner {

    /**
     * Returns the provider for the given facet type.
     */
    FacetProvider getFacetProvider(int facetType);
}
