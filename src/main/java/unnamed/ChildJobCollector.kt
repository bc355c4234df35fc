/*
 * Collects values for a transform-latest flow, with jobRef as the state shared between successive
 * emit calls. Each emit cancels the job stored there, suspends until that job has fully completed,
 * and only then launches a new job. Keeping this order means at most one transform runs at a time.
 */
package unnamed

import kotlin.coroutines.coroutineContext
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.internal.ChildCancelledException

// Each emitted value cancels the job launched for the previous value and waits for it
// before launching a new job for the latest value.
class ChildJobCollector<T>(
    val jobRef: Ref.ObjectRef<Job?>,
    val scope: CoroutineScope,
    val transform: TransformLatestFlow,
    val collector: FlowCollector<T>
): FlowCollector<T> {
    override suspend fun emit(value: T) {
        val curJob = jobRef.element
        if (curJob != null) {
            curJob.cancel(ChildCancelledException()) // Cancel emitter
            // Wait for the cancelled job to complete.
            val support = curJob as JobSupport
            // The loop re-reads the job state until the job is no longer Incomplete or a
            // completion wait has been registered.
            while (true) {
                val state = support.state
                // Once the old job is done, ensureActive makes emit throw if the collecting
                // coroutine was itself cancelled in the meantime.
                if (state !is Incomplete) {
                    JobChecks.ensureActive(coroutineContext)
                    break
                }
                // A negative result from startInternal means the job state changed while it was
                // read, so the loop reads it again.
                if (support.startInternal(state) < 0) {
                    continue
                }
                // The collector suspends on a completion handler, and disposeOnCancellation
                // removes that handler if the collector is cancelled while waiting.
                suspendCoroutineUninterceptedOrReturn<Unit> { uCont ->
                    val cont = CancellableContinuationImpl(uCont.intercepted(), 1)
                    cont.initCancellability()
                    CancellableSupport.disposeOnCancellation(
                        cont,
                        support.invokeOnCompletion(false, true, ResumeOnCompletion(cont))
                    )
                    cont.getResult()
                }
                break
            }
        }
        // UNDISPATCHED runs the transform in the caller's thread up to its first suspension.
        jobRef.element = scope.launch(
            start = CoroutineStart.UNDISPATCHED,
            block = { transform(collector, value) }
        )
    }
}
