package unnamed;

/**
 * The settings a decode runs with.
 */
public final class DecodeHelper {
    public DiskCachePolicy cachePolicy;
}
