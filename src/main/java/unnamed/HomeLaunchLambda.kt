/*
 * A two-argument suspend lambda, launched for a HomeActivity, that collects one view model flow
 * into a HomeViewUpdater until collection ends. invoke builds a fresh copy through create and
 * starts it, so each launch has its own label.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package unnamed

import com.sydavex.cast.ui.home.HomeActivity
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

class HomeLaunchLambda(
    @JvmField val activity: HomeActivity,
    completion: Continuation<Any?>?,
    @JvmField val mode: Int,
) : SuspendLambda(2, completion), AsyncBlock {
    @JvmField
    var label = 0

    /**
     * The first argument is ignored. Only activity and mode are carried over, and any mode other
     * than 0 becomes 1.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return when (mode) {
            0 -> HomeLaunchLambda(activity, completion as Continuation<Any?>, 0)
            else -> HomeLaunchLambda(activity, completion as Continuation<Any?>, 1)
        }
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (mode) {
            // Both branches behave the same: the copy starts at label 0 with a success result.
            0 -> (create(p1, p2 as Continuation<*>) as HomeLaunchLambda).invokeSuspend(Result.success(Unit))
            else -> (create(p1, p2 as Continuation<*>) as HomeLaunchLambda).invokeSuspend(Result.success(Unit))
        }
    }

    // Mode 0 collects the view model's current state, mode 1 its feature state, each into a HomeViewUpdater.
    override fun invokeSuspend(result: Result<Any?>): Any? {
        when (label) {
            0 -> {
                result.getOrThrow()
                val outcome = when (mode) {
                    0 -> {
                        val states = activity.getViewModel().currentState
                        val updater = HomeViewUpdater(activity, null, 0)
                        // Label 1 is set before collectFlow, so a later resumption reaches the
                        // branch that only rethrows a collection failure.
                        label = 1
                        UiRunner.collectFlow(states, updater, this)
                    }
                    else -> {
                        val features = activity.getViewModel().featureStateAlias
                        val updater = HomeViewUpdater(activity, null, 1)
                        label = 1
                        UiRunner.collectFlow(features, updater, this)
                    }
                }
                // When collectFlow suspends, the marker is returned, and this lambda is resumed
                // through invokeSuspend once collection finishes.
                if (outcome === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
            }
            1 -> result.getOrThrow()
            else -> {
                // Any other label means the lambda was resumed without being started, which raises
                // illegalState.
                Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
        }
        return Unit
    }
}
