package unnamed;

/**
 * What ButlerController's location role keeps beside the context and the LocationManager.
 */
public final class LocationCache {
}
