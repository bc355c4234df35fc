/*
 * Puts three collector behaviours behind one ValueCollector, chosen by the constructor that ran.
 * The fields source, extra and target hold different objects for each kind. emit hands its
 * continuation to emitState, a hand-written state machine. A continuation object
 * (FlowEmitContinuation or CollectorContinuation) keeps the label and the saved values, and
 * re-enters emitState with the sign bit of its label set. The existing state is then reused
 * instead of a new one being built.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "UNCHECKED_CAST")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.internal.threadContextElements
import kotlin.jvm.internal.Ref

// Kind 0 skips values whose key matches the previous one, kind 1 drops values while the
// predicate holds, any other kind emits inside the given context.
class FlowOperator : ValueCollector {
    @JvmField
    val kind: Int

    @JvmField
    val source: Any?

    @JvmField
    val extra: Any?

    @JvmField
    val target: Any?

    constructor(collector: ValueCollector, context: CoroutineContext) {
        // Kind 2 stores the context in source and its thread context elements in extra, captured
        // once here. target holds the downstream emit as a function reference.
        this.kind = 2
        this.source = context
        this.extra = threadContextElements(context)
        this.target = collector::emit
    }

    constructor(flag: Ref.BooleanRef, downstream: ValueCollector, predicate: NavItemsCollector) {
        // Kind 1 uses a shared flag in source that turns true once the predicate is first false.
        // target holds the downstream and extra the predicate.
        this.kind = 1
        this.source = flag
        this.target = downstream
        this.extra = predicate
    }

    constructor(flow: TransformingFlow<*>, ref: Ref.ObjectRef<Any?>, collector: ValueCollector) {
        // Kind 0 uses source for the flow that supplies transform and the comparison. extra holds
        // the last emitted key and target the downstream.
        this.kind = 0
        this.source = flow
        this.extra = ref
        this.target = collector
    }

    override suspend fun emit(value: Any?) = suspendCoroutineUninterceptedOrReturn<Unit> { emit(value, it as Continuation<Any?>) }

    @JvmName("emitState")
    fun emit(value: Any?, continuation: Continuation<Any?>): Any? {
        when (kind) {
            0 -> {
                val ref = extra as Ref.ObjectRef<Any?>
                val flow = source as TransformingFlow<*>
                // A FlowEmitContinuation with the sign bit set is being resumed, so the bit is
                // cleared and work continues from its label. Any other call is fresh and gets new
                // state that wraps the caller's continuation.
                val state = if (continuation is FlowEmitContinuation && (continuation.label and Int.MIN_VALUE) != 0) {
                    continuation.label -= Int.MIN_VALUE
                    continuation
                } else {
                    FlowEmitContinuation(this, continuation)
                }
                when (state.label) {
                    0 -> {
                        state.value.getOrThrow()
                        val transformedValue = flow.transform.invoke(value)
                        val lastValue = ref.element
                        // The key is transform(value). The value goes downstream when no key has
                        // been seen yet (NULL_MARKER) or when collectorBody reports that the keys
                        // differ. For example, with equality as collectorBody, keys 1, 1, 2 let
                        // the first and third values through.
                        if (lastValue === GeneralUtils.NULL_MARKER || !(flow.collectorBody.invoke(lastValue, transformedValue) as Boolean)) {
                            // The stored key changes only when a value is emitted, so skipped
                            // values never become the reference.
                            ref.element = transformedValue
                            val downstream = target as ValueCollector
                            // Label 1 is set before the downstream call, so a resumption lands in
                            // the branch that only rethrows a downstream failure.
                            state.label = 1
                            if ((downstream::emit).startCoroutineUninterceptedOrReturn(value, state) === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                        }
                    }
                    1 -> state.value.getOrThrow()
                    else -> {
                        Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return Unit
            }
            1 -> {
                // This is the same resume check as kind 0, but using CollectorContinuation.
                val state = if (continuation is CollectorContinuation && (continuation.label and Int.MIN_VALUE) != 0) {
                    continuation.label -= Int.MIN_VALUE
                    continuation
                } else {
                    CollectorContinuation(this, continuation)
                }
                var item = value
                val operator: FlowOperator?
                val matched: Any?
                when (state.label) {
                    0 -> {
                        state.result.getOrThrow()
                        // Once the flag is true, every later value goes straight downstream and
                        // the predicate is no longer called.
                        if ((source as Ref.BooleanRef).element) {
                            val downstream = target as ValueCollector
                            state.label = 1
                            if ((downstream::emit).startCoroutineUninterceptedOrReturn(item, state) === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                            return Unit
                        }
                        val predicate = extra as NavItemsCollector
                        // Owner and value are saved before the suspending predicate is called,
                        // because after a suspension the label 2 branch reads them back from here.
                        state.owner = this
                        state.value = item
                        state.label = 2
                        matched = predicate.invoke(item, state)
                        if (matched === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                        operator = this
                    }
                    // Labels 1 and 3 resume after a downstream emit, and the only work left is to
                    // rethrow a failure.
                    1, 3 -> {
                        state.result.getOrThrow()
                        return Unit
                    }
                    // This branch resumes after the predicate suspended. It restores item and
                    // operator and takes the predicate's answer from the result.
                    2 -> {
                        item = state.value
                        operator = state.owner
                        matched = state.result.getOrThrow()
                    }
                    else -> {
                        Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                // The first value for which the predicate is false flips the flag and is emitted,
                // and values for which it is true are dropped. For example, the predicate x < 3
                // applied to 1, 2, 5, 1 emits 5 and then 1.
                if (!(matched as Boolean)) {
                    (operator!!.source as Ref.BooleanRef).element = true
                    val downstream = operator.target as ValueCollector
                    // The saved slots are cleared before the final emit, so the state holds
                    // neither the item nor the operator while downstream runs.
                    state.owner = null
                    state.value = null
                    state.label = 3
                    if ((downstream::emit).startCoroutineUninterceptedOrReturn(item, state) === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                return Unit
            }
            else -> {
                // Other kinds delegate to emitInContext with the stored context, the captured
                // thread elements and the downstream emit.
                val outcome = GeneralUtils.emitInContext(source as CoroutineContext, value, extra, target as Function2<Any?, Continuation<Any?>, Any?>, continuation)
                return if (outcome === COROUTINE_SUSPENDED) outcome else Unit
            }
        }
    }
}
