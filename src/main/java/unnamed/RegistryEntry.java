package unnamed;

/** The entry type CacheRegistry registers its key under. */
public final class RegistryEntry {
}
