/*
 * Saved state for a suspended registerPrivatePair call. On resumption it stores the result and
 * calls registerPrivatePair with nulls and 0 for every argument except itself. That call must then
 * take owner, tag and the result from this object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

class SuspendCallState(completion: ContinuationImpl?) : ContinuationImpl(completion) {
    @JvmField
    var owner: CastSessionViewModel? = null

    @JvmField
    var tag: String? = null

    var result: Result<Any?> = Result.success(null)

    @JvmField
    var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Marks the next call as a resumption of this state.
        this.label = this.label or Integer.MIN_VALUE
        return (PrivatePairWatchJob.Companion::registerPrivatePair as (Any?, Any?, Int, Any?, Any?, ContinuationImpl) -> Any?)
            .invoke(null, null, 0, null, null, this)
    }
}
