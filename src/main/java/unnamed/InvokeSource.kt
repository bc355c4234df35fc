package unnamed

/** Marker type of the values an app.bridge lambda is built with; it keeps none of them. */
interface InvokeSource
