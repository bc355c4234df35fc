/*
 * Reads the suspend function out of the ref only when invoked, awaits it, and returns the whole
 * response body as text.
 */
package unnamed

import kotlin.jvm.internal.Ref
import okhttp3.ResponseBody

/** 调用 [ref] 中的挂起函数并返回响应体文本。 */
class ElementStringLambda(val ref: Ref.ObjectRef<*>) : suspend () -> String {

    override suspend fun invoke(): String {
        val fn = ref.element as suspend () -> Any?
        return (fn.invoke() as ResponseBody).string()
    }
}
