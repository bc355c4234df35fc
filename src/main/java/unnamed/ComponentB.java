package unnamed;

/** The fenvinia renderer's component, held by ComponentHolder.second. */
public final class ComponentB {
}
