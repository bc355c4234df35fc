package unnamed

import com.sydavex.cast.data.model.CastSessionAM

/** The cast session as the home screen sees it: a load running, the session got, its device id, whether the last load failed. */
data class CastSessionState(
    @JvmField val loading: Boolean = false,
    @JvmField val session: CastSessionAM? = null,
    @JvmField val deviceId: String? = null,
    @JvmField val hasError: Boolean = false,
) {
    /** Java's defaults call: a set bit of mask takes that field's default (1 loading, 2 session, 4 deviceId, 8 hasError); a loading not defaulted is a load starting. */
    constructor(session: CastSessionAM?, hasError: Boolean, mask: Int) : this(
        (mask and 1) == 0,
        if ((mask and 2) == 0) session else null,
        null,
        if ((mask and 8) == 0) hasError else false,
    )
}
