package unnamed

/** Marks a class reference made without Kotlin reflection. */
interface ClassReferenceMarker
