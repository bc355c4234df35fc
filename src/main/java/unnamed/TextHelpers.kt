package unnamed

object TextHelpers {
    /** [text] without its leading and trailing whitespace. */
    fun trim(text: CharSequence): CharSequence = text.trim()

    /** Whether [text] names [name], letter case aside. */
    fun matches(text: String?, name: String): Boolean = text.equals(name, ignoreCase = true)
}
