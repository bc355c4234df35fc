/*
 * Acts as the continuation that resumes loadQrImage on its owner, keeping the view, text and index
 * fields alongside the last result and label.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package unnamed

import android.view.View
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class ViewActionContinuation(
    val owner: QrImageLoader,
    completion: ContinuationImpl
) : ContinuationImpl(completion) {
    var view: View? = null

    var text: String? = null

    var index = 0

    var result: Any? = null
    var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Sets the sign bit of label while keeping its lower bits, before loadQrImage is
        // re-entered with null arguments and this continuation.
        this.label = this.label or Integer.MIN_VALUE
        return (this.owner::loadQrImage as (View?, String?, ContinuationImpl) -> Any?).invoke(null, null, this)
    }
}
