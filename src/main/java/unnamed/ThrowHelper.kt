package unnamed

object ThrowHelper {
    @JvmStatic
    fun nullPointer(message: String): Nothing = throw NullPointerException(message)
}
