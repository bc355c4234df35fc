package unnamed

/** A paged list's state as GuardedCollector passes it on: load state, items, and the total count. */
data class PageStateUpdate(@JvmField val state: LoadState, @JvmField val pages: List<Any?>, @JvmField val totalItems: Int)
