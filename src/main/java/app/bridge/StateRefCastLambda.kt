package app.bridge

import unnamed.StateRef

internal class StateRefCastLambda(
    inner: StateRef,
) : Function1<Any?, Any?> {
    // 构造参数不会保存到此字段，字段始终为 null
    var inner: StateRef? = null

    /**
     * Every call throws, whatever the argument; nothing is ever returned.
     */
    override fun invoke(p1: Any?): Any? {
        // null 时抛 NPE，非 null 时类型必定不符
        p1!!
        throw ClassCastException()
    }
}
