package unnamed

/** The cast session store's error handler: a failure of its work is logged. */
object ErrorHandlers : (Throwable) -> Unit {
    override fun invoke(error: Throwable) = LogFormat.logError(error)
}
