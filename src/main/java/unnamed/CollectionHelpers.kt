package unnamed

object CollectionHelpers {
    /** A snapshot of [items], so later changes to the source don't reach the caller. */
    fun <T> toList(items: Iterable<T>): List<T> = items.toList()
}
