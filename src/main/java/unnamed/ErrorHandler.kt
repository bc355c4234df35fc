/*
 * Wraps an EventHolder as a Throwable callback; whichever constructor set kind, invoking it calls
 * onCompletion and ignores the throwable.
 */
package unnamed

class ErrorHandler private constructor(
    val kind: Int,
    val holder: EventHolder
) : (Throwable) -> Unit {


    constructor(holder: EventHolder, refresh: EventToken?) : this(0, holder)

    constructor(holder: EventHolder) : this(1, holder)


    override fun invoke(throwable: Throwable) = when (kind) {
        0 -> holder.onCompletion()

        else -> holder.onCompletion()
    }
}
