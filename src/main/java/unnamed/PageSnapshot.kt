package unnamed

/** One page of a paged list as it arrives: the items loaded so far. */
class PageSnapshot(@JvmField val items: List<Any?>)
