package unnamed

/** Tells the proxy's waiters that their time is up. */
object TimeoutSignal
