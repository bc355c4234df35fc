package unnamed

/** A video size in pixels. */
data class Resolution(val width: Int, val height: Int)
