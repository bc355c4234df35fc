/*
 * Runs one of several coroutine bodies in a suspend lambda of two arguments, chosen by variant.
 * Callers go through invoke, which calls create to build a fresh instance holding the captured
 * objects plus the first argument, then starts it with a success of Unit. Each body is a state
 * machine on label. When a suspend call returns COROUTINE_SUSPENDED, that value is returned at
 * once, and the resumption calls invokeSuspend again with the call's result, landing on the branch
 * for the saved label.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")
@file:OptIn(InternalCoroutinesApi::class)

package unnamed

import android.view.View
import android.widget.TextView

import com.sydavex.cast.api.ApiResult
import com.sydavex.cast.data.model.AppDownloadAM
import com.sydavex.cast.secret.R
import com.sydavex.cast.ui.castplus.CastPlusPwdActivity
import com.sydavex.cast.ui.dialog.NetworkInfoDialog

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.internal.ChannelFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

// Variant 0 blinks the cursor view of the Cast+ password screen, 1 collects a buffered flow,
// 2 loads the apps of a category, 3 forwards a flow to a collector, 4 shows the public network info.
class ContentLoader : SuspendLambda, BinaryFunction {
    /**
     * Resume point of the state machine: 0 on the first start, then the number of the suspension
     * point last passed; any other value makes invokeSuspend throw IllegalStateException.
     */
    @JvmField
    var label: Int = 0

    /**
     * Fixed at construction and copied by create into each new instance, so every invocation runs
     * the same body.
     */
    @JvmField
    val variant: Int

    /**
     * Captured object that never changes: the activity for variant 0, the channel flow for 1, the
     * view model for 2, the transform for 3 and the text view for 4.
     */
    @JvmField
    val second: Any?

    @JvmField
    var first: Any? = null

    /**
     * Holds the invoke argument for variants 0, 1 and 3 (scope, scope, collector), but the state
     * flow for 2 and the earlier text for 4; variant 0 rewrites it before each suspension and
     * variant 3 clears it.
     */
    @JvmField
    var third: Any? = null

    /**
     * Used for variants 2 and 4, whose bodies read all three captured slots.
     */
    constructor(
        first: Any?,
        second: Any?,
        third: Any?,
        completion: Continuation<Any?>?,
        variant: Int
    ) : super(2, completion) {
        this.variant = variant
        this.first = first
        this.second = second
        this.third = third
    }

    /**
     * Leaves third null; for variants 1 and 3, create fills it with the invoke argument right
     * after construction.
     */
    constructor(first: Any?, second: Any?, completion: Continuation<Any?>?, variant: Int) : super(2, completion) {
        this.variant = variant
        this.first = first
        this.second = second
    }

    /**
     * Variant 0 only: first and third start null and are set by create and by the body before each
     * suspension.
     */
    constructor(activity: CastPlusPwdActivity, completion: Continuation<Any?>?) : super(2, completion) {
        this.variant = 0
        this.second = activity
    }

    /**
     * Builds the instance that actually runs, since this one only carries the captured values;
     * variants 0, 1 and 3 keep value in third, while 2 and 4 drop it and copy third from this
     * instance.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val variant = this.variant
        val second = this.second
        val continuation = completion as Continuation<Any?>
        when (variant) {
            0 -> {
                val loader = ContentLoader(second as CastPlusPwdActivity, continuation)
                loader.third = value
                return loader as Continuation<Unit>
            }
            1 -> {
                val loader = ContentLoader(first as FlowCollector<Any?>, second as ChannelFlow<Any?>, continuation, 1)
                loader.third = value
                return loader as Continuation<Unit>
            }
            2 -> return ContentLoader(
                first as String, second as CastSessionViewModel, third as StateFlowImpl<Any?>, continuation, 2
            ) as Continuation<Unit>
            3 -> {
                val loader = ContentLoader(first as Flow<Any?>, second as suspend FlowCollector<Any?>.(Any?) -> Unit, continuation, 3)
                loader.third = value
                return loader as Continuation<Unit>
            }
            else -> return ContentLoader(
                first as NetworkInfoDialog, second as TextView, third as String?, continuation, 4
            ) as Continuation<Unit>
        }
    }

    /**
     * Returns what invokeSuspend returns, so the caller sees either Unit or COROUTINE_SUSPENDED;
     * only variant 3 expects a FlowCollector as p1, the others a CoroutineScope, and a wrong type
     * throws ClassCastException.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val variant = this.variant
        when (variant) {
            0 -> return (create(p1 as CoroutineScope, p2 as Continuation<*>) as ContentLoader)
                .invokeSuspend(Result.success(Unit))
            1 -> return (create(p1 as CoroutineScope, p2 as Continuation<*>) as ContentLoader)
                .invokeSuspend(Result.success(Unit))
            2 -> return (create(p1 as CoroutineScope, p2 as Continuation<*>) as ContentLoader)
                .invokeSuspend(Result.success(Unit))
            3 -> return (create(p1 as FlowCollector<*>, p2 as Continuation<*>) as ContentLoader)
                .invokeSuspend(Result.success(Unit))
            else -> return (create(p1 as CoroutineScope, p2 as Continuation<*>) as ContentLoader)
                .invokeSuspend(Result.success(Unit))
        }
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val variant = this.variant
        when (variant) {
            0 -> {
                // third holds the scope on the first run and is rewritten with it before every
                // suspension, so it is still there on resumption.
                val scope = third as CoroutineScope
                when (label) {
                    0 -> result.throwOnFailure()
                    // Resuming after the first delay of a pass: finish that pass, then fall into
                    // the loop below.
                    1 -> {
                        val activity = first as CastPlusPwdActivity
                        try {
                            result.throwOnFailure()
                            activity.cursorView?.visibility = View.VISIBLE
                            third = scope
                            first = activity
                            label = 2
                            if (suspend { withContext(Dispatchers.Default, BlinkDelay(1)) }.startCoroutineUninterceptedOrReturn(this as Continuation<Any?>)
                                === COROUTINE_SUSPENDED
                            ) {
                                return COROUTINE_SUSPENDED
                            }
                            activity.cursorView?.visibility = View.GONE
                        } catch (e: Throwable) {
                            // Failures are ignored; the blinking goes on.
                        }
                    }
                    // Resuming after the second delay: only the hide step is left before the loop
                    // goes on.
                    2 -> {
                        val activity = first as CastPlusPwdActivity
                        try {
                            result.throwOnFailure()
                            activity.cursorView?.visibility = View.GONE
                        } catch (e: Throwable) {
                            // Failures are ignored; the blinking goes on.
                        }
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // Each pass runs BlinkDelay(0) on Dispatchers.Default, shows the cursor, runs
                // BlinkDelay(1) and hides it; a cancellation exception is swallowed like any other
                // failure, but the loop still ends because isActive turns false.
                while (scope.isActive) {
                    val activity = second as CastPlusPwdActivity
                    try {
                        // Saved before each suspension because locals are lost once invokeSuspend
                        // returns COROUTINE_SUSPENDED.
                        third = scope
                        first = activity
                        label = 1
                        if (suspend { withContext(Dispatchers.Default, BlinkDelay(0)) }.startCoroutineUninterceptedOrReturn(this as Continuation<Any?>)
                            === COROUTINE_SUSPENDED
                        ) {
                            return COROUTINE_SUSPENDED
                        }
                        activity.cursorView?.visibility = View.VISIBLE
                        third = scope
                        first = activity
                        label = 2
                        if (suspend { withContext(Dispatchers.Default, BlinkDelay(1)) }.startCoroutineUninterceptedOrReturn(this as Continuation<Any?>)
                            === COROUTINE_SUSPENDED
                        ) {
                            return COROUTINE_SUSPENDED
                        }
                        activity.cursorView?.visibility = View.GONE
                    } catch (e: Throwable) {
                        // Failures are ignored; the blinking goes on.
                    }
                }
                return Unit
            }
            1 -> {
                when (label) {
                    0 -> {
                        result.throwOnFailure()
                        val scope = third as CoroutineScope
                        val collector = first as FlowCollector<Any?>
                        val flow = second as ChannelFlow<Any?>
                        // The producer (started ATOMIC, in the flow's context, capacity and
                        // overflow) runs before emitAll begins draining its channel.
                        val job = flow.produceImpl(scope)
                        // Set before emitAll starts, so a resumption lands in the branch that only
                        // checks the result.
                        label = 1
                        val emitted = suspend { collector.emitAll(job) }
                            .startCoroutineUninterceptedOrReturn(this as Continuation<Any?>)
                        if (emitted === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    // emitAll finished after suspending; a failure from it is rethrown to the
                    // caller.
                    1 -> result.throwOnFailure()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }
            2 -> {
                val category = first as String
                val state = third as StateFlowImpl<Any?>
                // failure gathers an exception from the request, from a failed resumption or from
                // building the new state, so all three end in the same error state.
                var failure: Throwable? = null
                var value: Any? = null
                when (label) {
                    0 -> {
                        result.throwOnFailure()
                        try {
                            label = 1
                            // Runs AppListRequest on Dispatchers.IO; an immediate result is used
                            // directly, otherwise it arrives through result at label 1.
                            value = suspend { withContext(Dispatchers.IO, AppListRequest(category, null)) }
                                .startCoroutineUninterceptedOrReturn(this as Continuation<Any?>)
                            if (value === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                        } catch (e: Throwable) {
                            failure = e
                        }
                    }
                    1 -> try {
                        result.throwOnFailure()
                        value = result.getOrNull()
                    } catch (e: Throwable) {
                        failure = e
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                if (failure == null) {
                    try {
                        val apiResult = value as ApiResult<*>
                        // The empty text is the home_live_empty resource when TextHelpers.matches
                        // accepts the category against "LIVE", otherwise a fixed literal.
                        val emptyText = if (TextHelpers.matches(category, "LIVE")) {
                            (second as CastSessionViewModel).application.getString(R.string.home_live_empty)
                        } else {
                            "\u6682\u65e0\u53ef\u7528\u5e94\u7528\uff0c\u7a0d\u540e\u518d\u6765\u770b\u770b"
                        }
                        // For example, data holding three apps gives DONE with those three items,
                        // while null or an empty list gives a LoadedState carrying the empty text
                        // and no items.
                        val data = apiResult.data as Collection<*>?
                        if (data != null && !data.isEmpty()) {
                            state.value = (
                                (state.value as CategoryState).copy(
                                    loadState = LoadState.DONE,
                                    items = apiResult.data as List<AppDownloadAM>
                                )
                            )
                        } else {
                            state.value = (
                                (state.value as CategoryState).copy(
                                    loadState = LoadedState(null, StateHolder(emptyText)),
                                    items = emptyList()
                                )
                            )
                        }
                    } catch (e: Throwable) {
                        failure = e
                    }
                }
                // A null message gives an empty string in the StateHolder; the items are cleared
                // in either case.
                if (failure != null) {
                    val message = failure.message
                    state.value = (
                        (state.value as CategoryState).copy(
                            loadState = ErrorResult(failure, StateHolder(message ?: "")),
                            items = emptyList()
                        )
                    )
                }
                return Unit
            }
            3 -> {
                // third holds the downstream collector passed to invoke; it is read here, before
                // being cleared below.
                val collector = third as FlowCollector<Any?>?
                when (label) {
                    0 -> {
                        result.throwOnFailure()
                        val flow = first as Flow<Any?>
                        val transform = second as suspend FlowCollector<Any?>.(Any?) -> Unit
                        // Each value the upstream flow emits goes to the transform with the
                        // downstream collector as receiver, so the transform decides what to emit
                        // and how often.
                        val forwarding = FlowCollector<Any?> { transform(collector as FlowCollector<Any?>, it) }
                        // The forwarding lambda keeps its own reference, so the field no longer
                        // holds the collector while collection runs.
                        third = null
                        label = 1
                        if (suspend { flow.collect(forwarding) }.startCoroutineUninterceptedOrReturn(this as Continuation<Any?>)
                            === COROUTINE_SUSPENDED
                        ) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.throwOnFailure()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }
            else -> {
                val value: Any?
                when (label) {
                    0 -> {
                        result.throwOnFailure()
                        // Runs BackgroundTaskLambda for the dialog on Dispatchers.IO; its result
                        // is taken as a nullable String.
                        val task = BackgroundTaskLambda(first as NetworkInfoDialog, null, 1)
                        label = 1
                        value = suspend { withContext(Dispatchers.IO, task as suspend CoroutineScope.() -> Any?) }
                            .startCoroutineUninterceptedOrReturn(this as Continuation<Any?>)
                        if (value === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> {
                        result.throwOnFailure()
                        value = result.getOrNull()
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                val address = value as String?
                val dialog = first as NetworkInfoDialog
                // Once the dialog is no longer added, nothing changes, not even the cache.
                if (dialog.isAdded) {
                    // A non-null address is cached with the current time and shown; a null one
                    // shows the failure text only when third is null, otherwise the text view
                    // keeps its text.
                    if (address != null) {
                        NetworkInfoCache.publicAddress = address
                        NetworkInfoCache.fetchedAt = System.currentTimeMillis()
                        (second as TextView).text = address
                    } else if ((third as String?) == null) {
                        (second as TextView).text = dialog.getString(R.string.network_info_public_fail)
                    }
                }
                return Unit
            }
        }
    }
}
