/*
 * A no-argument function object whose invoke always throws NullPointerException without ever
 * calling action; the constructor arguments are not kept.
 */
package app.bridge

import unnamed.InvokeSource
import unnamed.InvokeTarget

internal class NullThrowingLambda(
    source: InvokeSource,
    target: InvokeTarget,
    val action: Function1<Any?, Any?>,
) : Function0<Any?> {
    // 构造参数不会保存到这两个字段，字段始终为 null
    var source: InvokeSource? = null
    var target: InvokeTarget? = null

    override fun invoke(): Any? = throw NullPointerException()
}
