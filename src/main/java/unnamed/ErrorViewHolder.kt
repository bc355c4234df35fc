package unnamed

/** Marker type of the error view an error action is built with; the action keeps it and reads none of it. */
interface ErrorViewHolder
