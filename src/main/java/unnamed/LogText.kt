package unnamed

/** Text for a log message whose building failed. */
object LogText {
    @JvmStatic
    fun failureMessage(failure: Throwable, prefix: StringBuilder, end: Char): String =
        prefix.append(failure).append(end).toString()
}
