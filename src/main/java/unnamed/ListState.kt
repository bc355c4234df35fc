package unnamed

import com.sydavex.cast.data.model.HomeNavItem

/** The home navigation: the load state of its items, the items loaded so far, and the selected position. */
data class ListState(
    @JvmField val loadState: LoadState,
    @JvmField val items: List<HomeNavItem>,
    @JvmField val selected: Int,
)
