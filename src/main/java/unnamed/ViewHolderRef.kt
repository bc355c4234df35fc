package unnamed

/** Marker type of the view-holder reference a cast lambda is built with. */
interface ViewHolderRef
