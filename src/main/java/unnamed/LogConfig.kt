package unnamed

/** The lowest log priority (android.util.Log levels) at which the app builds its debug messages; App sets it once the store is up. */
object LogConfig {
    @JvmField
    var level = android.util.Log.INFO

    /** The same level, under the name the Kotlin callers read. */
    val minLevel get() = level
}
