package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

class DelegatingContinuation(
    val owner: UpgradeChecker,
    completion: ContinuationImpl,
) : ContinuationImpl(completion) {
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        // Setting the sign bit marks a resume; fetchUpgrade then reads result and label.
        label = label or Int.MIN_VALUE
        return owner.fetchUpgrade(this)
    }
}
