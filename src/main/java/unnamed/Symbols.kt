package unnamed

/** Stands for a null value in a StateFlowImpl, whose state is never null itself. */
object Symbols {
    @JvmField
    val NULL: Any = NamedSymbol("NULL")
}

/** The states of a StateSlot besides free and suspended. */
object SlotSymbols {
    @JvmField
    val NONE: Any = NamedSymbol("NONE")

    @JvmField
    val PENDING: Any = NamedSymbol("PENDING")
}

class NamedSymbol(private val name: String) {
    override fun toString() = "<$name>"
}
