package unnamed

/** Marker type of the state listener a cast lambda is built with; the lambda keeps none of it. */
interface StateRef
