package unnamed;

/** The DLNA renderer's component, held by ComponentHolder.first. */
public final class ComponentA {
}
