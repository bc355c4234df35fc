package unnamed

/** The last 4 characters (the whole text when shorter), so a log line names an id without printing it. */
fun String.tail(): String = takeLast(4)
