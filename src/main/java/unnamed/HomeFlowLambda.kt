/*
 * Collects one of the home view model's state flows for HomeActivity. The create method copies
 * activity and variant into a fresh instance and stores the coroutine scope. On the first run,
 * variant 0 collects monitorState and any other variant collects deviceState. Each is passed to
 * UiRunner.collectFlow with a StatusBarUpdateLambda that gets the same variant number. When
 * collection suspends, the method returns COROUTINE_SUSPENDED, and a resume with label 1 only
 * rethrows a failure or returns Unit.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import com.sydavex.cast.ui.home.HomeActivity
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CoroutineScope

internal class HomeFlowLambda(
    private val activity: HomeActivity,
    completion: Continuation<Any?>?,
    private val variant: Int,
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {

    private var label: Int = 0
    /**
     * Holds the scope passed to create until the collector lambda has captured it.
     */
    private var scope: CoroutineScope? = null

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val lambda = HomeFlowLambda(activity, completion as Continuation<Any?>, variant)
        lambda.scope = value as CoroutineScope
        return lambda
    }

    override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any? =
        (create(p1, p2) as HomeFlowLambda).invokeSuspend(Result.success(Unit))

    override fun invokeSuspend(result: Result<Any?>): Any? {
        val scope = scope
        when (label) {
            0 -> {
                result.getOrThrow()
                val viewModel = activity.getViewModel()
                // Any variant other than 0 collects deviceState instead of monitorState.
                if (variant == 0) {
                    val flow = viewModel.monitorState
                    val lambda = StatusBarUpdateLambda(scope, activity, null, 0)
                    // The field is cleared before suspending so the scope is no longer held by the
                    // state machine. The lambda keeps its own copy.
                    this.scope = null
                    label = 1
                    if (UiRunner.collectFlow(flow, lambda, this) === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                } else {
                    val flow = viewModel.deviceState
                    val lambda = StatusBarUpdateLambda(scope, activity, null, 1)
                    this.scope = null
                    label = 1
                    if (UiRunner.collectFlow(flow, lambda, this) === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
            }
            // Collection ended; this only surfaces an exception delivered on resume.
            1 -> result.getOrThrow()
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }
}
