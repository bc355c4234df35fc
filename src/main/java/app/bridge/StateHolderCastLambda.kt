/*
 * A one-argument function that never returns normally; inner is stored but invoke never reads it.
 */
package app.bridge

import unnamed.StateHolder

internal class StateHolderCastLambda(
    val inner: StateHolder,
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        // null 时抛 NPE，非 null 时类型必定不符
        p1!!
        throw ClassCastException()
    }
}
