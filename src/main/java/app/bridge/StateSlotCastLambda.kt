package app.bridge

import unnamed.StateSlot

internal class StateSlotCastLambda(
    val inner: StateSlot,
) : Function1<Any?, Any?> {
    /**
     * invoke always throws, so no call returns a value.
     */
    override fun invoke(p1: Any?): Any? {
        // null 时抛 NPE，非 null 时类型必定不符
        p1!!
        throw ClassCastException()
    }
}
