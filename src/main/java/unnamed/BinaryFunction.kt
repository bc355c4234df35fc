package unnamed

/** A suspending body taking one value, in its JVM form: invoked with the value and continuation. */
typealias BinaryFunction = AsyncBlock
