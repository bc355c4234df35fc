package unnamed

/** Asks the cast session's state holder to try again. */
object RetryEvent
