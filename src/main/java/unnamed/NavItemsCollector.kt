/*
 * Each instance is created per argument, which create stores in input, and invokeSuspend returns
 * its answer at once without suspending. That answer is the lambda's real result: a flow for
 * variant 0 and a Boolean for variant 1, not Unit.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package unnamed

import com.sydavex.cast.data.model.HomeNavItem

import java.util.Objects

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

import kotlinx.coroutines.flow.SharingCommand
import kotlinx.coroutines.flow.flowOf

// Variant 0 maps a navigation event to a flow of the built-in items, variant 1 tests a sharing command.
class NavItemsCollector(completion: Continuation<Any?>?, @JvmField val variant: Int) :
    SuspendLambda(2, completion), BinaryFunction {
    /**
     * The argument passed to invoke, read once by invokeSuspend.
     */
    @JvmField
    var input: Any? = null

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        when (variant) {
            0 -> {
                val collector = NavItemsCollector(completion as Continuation<Any?>, 0)
                collector.input = value
                return collector as Continuation<Unit>
            }
            else -> {
                val collector = NavItemsCollector(completion as Continuation<Any?>, 1)
                collector.input = value
                return collector as Continuation<Unit>
            }
        }
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val variant = this.variant
        when (variant) {
            0 -> return (create(p1, p2 as Continuation<*>) as NavItemsCollector)
                .invokeSuspend(Result.success(Unit))
            else -> return (create(p1 as SharingCommand, p2 as Continuation<*>) as NavItemsCollector)
                .invokeSuspend(Result.success(Unit))
        }
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val variant = this.variant
        when (variant) {
            0 -> {
                val event = input
                result.throwOnFailure()
                Objects.toString(event)
                // Only RetryEvent events are handled. Any other event type throws
                // ClassCastException here.
                event as RetryEvent
                // A new single-value flow is built on every call, so each retry event yields its
                // own emission of the built-in items.
                val loaded = LoadedState(HomeNavItem.builtins(), null)
                return flowOf(loaded)
            }
            else -> {
                result.throwOnFailure()
                // For example, STOP and STOP_AND_RESET_REPLAY_CACHE give true and START gives
                // false; the identity check works because the commands are enum constants.
                return (input as SharingCommand) !== SharingCommand.START
            }
        }
    }
}
