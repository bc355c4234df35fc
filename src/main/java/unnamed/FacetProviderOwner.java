/*
 * Lets an object supply a leanback FacetProvider for a requested facet type.
 */
package unnamed;

import androidx.leanback.widget.FacetProvider;

public interface FacetProviderOwner {

    FacetProvider getFacetProvider(int facetType);
}
