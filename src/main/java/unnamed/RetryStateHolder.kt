package unnamed

/** Marker type of the retry state a retry action is built with; the action keeps it and reads none of it. */
interface RetryStateHolder
