package unnamed

/** The scan screen's pairing state: the pair URL is loading, the URL got, the device is offline. */
data class PermissionState(
    @JvmField val loading: Boolean = false,
    @JvmField val pairUrl: String = "",
    @JvmField val offline: Boolean = false,
) {
    /** Java's defaults call: a set bit of mask takes that field's default (1 loading, 2 pairUrl, 4 offline). */
    constructor(loading: Boolean, pairUrl: String?, offline: Boolean, mask: Int) : this(
        if ((mask and 1) == 0) loading else false,
        if ((mask and 2) == 0) pairUrl ?: "" else "",
        if ((mask and 4) == 0) offline else false,
    )
}
