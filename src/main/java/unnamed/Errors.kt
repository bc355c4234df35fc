package unnamed

/** Throws for code that found a state it can't go on from. */
object Errors {
    @JvmStatic
    fun illegalState(message: String): Nothing = throw IllegalStateException(message)

    /** A required view is missing from an inflated layout. */
    @JvmStatic
    fun fail(message: String): Nothing = throw NullPointerException(message)

    @JvmStatic
    fun raise(message: String): Nothing = fail(message)

    @JvmStatic
    fun error(message: String): Nothing = throw RuntimeException(message)
}
