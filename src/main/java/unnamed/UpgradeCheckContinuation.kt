@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Saved state for SecondaryStartupStep.run. Resuming re-enters run with a null status, so the
 * holder has to be kept here.
 */
class UpgradeCheckContinuation(
    @JvmField val owner: SecondaryStartupStep,
    completion: ContinuationImpl?,
) : ContinuationImpl(completion) {
    @JvmField
    var status: StatusHolder? = null

    var value: Result<Any?> = Result.success(null)

    @JvmField
    var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.value = result
        // Marks the next call as a resumption of this state.
        this.label = this.label or Integer.MIN_VALUE
        return owner.run(null, this)
    }
}
