package unnamed

/** The public address the network-info dialog last fetched, and when (ms), so a fresh one is shown at once. */
object NetworkInfoCache {
    @JvmField
    var publicAddress: String? = null

    @JvmField
    var fetchedAt = 0L
}
