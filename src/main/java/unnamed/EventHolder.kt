package unnamed

/** What an [ErrorHandler] tells when the work it watches has ended, by failure or not. */
interface EventHolder {
    fun onCompletion()
}
