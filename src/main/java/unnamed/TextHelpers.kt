package unnamed

object TextHelpers {
    /** [text] without its leading and trailing whitespace. */
    fun trim(text: CharSequence): CharSequence = text.trim()

    /** Whether [text] names [name], letter case aside. */
    fun matches(text: String?, name: String): Boolean = text.equals(name, ignoreCase = true)
}

/** The text before the first [delimiter], or all of it when there is none. */
fun String.cutAt(delimiter: Char): String = substringBefore(delimiter)

fun String?.isBlankOrEmpty(): Boolean = isNullOrBlank()

fun String.isNotBlankOrEmpty(): Boolean = isNotBlank()

fun CharSequence.trimText(): CharSequence = trim()
