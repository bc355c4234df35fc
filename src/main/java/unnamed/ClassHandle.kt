package unnamed

/** A value that stands for one Java class. */
interface ClassHandle {
    val javaClass: Class<*>
}
