package unnamed

/** Small functions picked by kind; kind 3 writes a byte as two upper-case hex digits (MAC addresses). */
class EditorAction(private val kind: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = when (kind) {
        3 -> "%02X".format((p1 as Byte).toInt() and 0xFF)
        else -> throw IllegalArgumentException("EditorAction kind $kind")
    }
}
