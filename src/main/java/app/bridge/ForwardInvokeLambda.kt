/*
 * Wraps a one-argument function as a no-argument callback; each invoke passes null to action and
 * discards its result.
 */
package app.bridge

import unnamed.InvokeSource

/**
 * 以 null 为参数调用 [action]。
 */
internal class ForwardInvokeLambda(
    val action: Function1<Any?, Any?>,
    source: InvokeSource,
) : Function0<Unit> {
    // 构造参数不会保存到此字段，字段始终为 null
    var source: InvokeSource? = null

    override fun invoke() {
        action.invoke(null)
    }
}
