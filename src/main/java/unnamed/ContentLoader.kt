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
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.isActive

// Variant 0 blinks the cursor view of the Cast+ password screen, 1 collects a buffered flow,
// 2 loads the apps of a category, 3 forwards a flow to a collector, 4 shows the public network info.
class ContentLoader : SuspendLambda, BinaryFunction {
    /**
     * Resume point of the state machine. 0 means the first run. Each suspension stores the branch
     * to continue in, and any other value raises an illegal-state error.
     */
    @JvmField
    var label: Int = 0

    @JvmField
    val variant: Int

    /**
     * Fixed for the life of an instance. The first and third fields are reused to keep locals
     * alive across suspensions.
     */
    @JvmField
    val second: Any?

    @JvmField
    var first: Any? = null

    @JvmField
    var third: Any? = null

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

    constructor(first: Any?, second: Any?, completion: Continuation<Any?>?, variant: Int) : super(2, completion) {
        this.variant = variant
        this.first = first
        this.second = second
    }

    /**
     * Variant 0 starts with the first and third fields null. The scope arrives through create.
     */
    constructor(activity: CastPlusPwdActivity, completion: Continuation<Any?>?) : super(2, completion) {
        this.variant = 0
        this.second = activity
    }

    /**
     * Variants 2 and 4 carry all their inputs in the constructor and ignore the emitted value. The
     * other variants keep that value in the third field.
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
                val loader = ContentLoader(first as ValueCollector, second as BufferedFlow, continuation, 1)
                loader.third = value
                return loader as Continuation<Unit>
            }
            2 -> return ContentLoader(
                first as String, second as ContentViewModel, third as StateCell, continuation, 2
            ) as Continuation<Unit>
            3 -> {
                val loader = ContentLoader(first as SimpleFlow, second as ValueTransform, continuation, 3)
                loader.third = value
                return loader as Continuation<Unit>
            }
            else -> return ContentLoader(
                first as NetworkInfoDialog, second as TextView, third as String?, continuation, 4
            ) as Continuation<Unit>
        }
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val variant = this.variant
        when (variant) {
            0 -> return (create(p1 as CoroutineScope, p2 as Continuation<*>) as ContentLoader)
                .invokeSuspend(Result.success(Unit))
            1 -> return (create(p1 as CoroutineScope, p2 as Continuation<*>) as ContentLoader)
                .invokeSuspend(Result.success(Unit))
            2 -> return (create(p1 as CoroutineScope, p2 as Continuation<*>) as ContentLoader)
                .invokeSuspend(Result.success(Unit))
            3 -> return (create(p1 as ValueCollector, p2 as Continuation<*>) as ContentLoader)
                .invokeSuspend(Result.success(Unit))
            else -> return (create(p1 as CoroutineScope, p2 as Continuation<*>) as ContentLoader)
                .invokeSuspend(Result.success(Unit))
        }
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val variant = this.variant
        when (variant) {
            0 -> {
                // Label 1 resumes after the "off" delay: it shows the cursor, then waits again.
                // Label 2 resumes after the "on" delay and hides the cursor. Both then fall into
                // the loop.
                val scope = third as CoroutineScope
                when (label) {
                    0 -> result.throwOnFailure()
                    1 -> {
                        val activity = first as CastPlusPwdActivity
                        try {
                            result.throwOnFailure()
                            activity.cursorView?.visibility = View.VISIBLE
                            // Locals are saved into fields before suspending, because the frame is
                            // gone when this method returns.
                            third = scope
                            first = activity
                            label = 2
                            if (CoroutineSupport.withContext(AppDispatchers.background, BlinkDelay(null, 1), this)
                                === COROUTINE_SUSPENDED
                            ) {
                                return COROUTINE_SUSPENDED
                            }
                            activity.cursorView?.visibility = View.GONE
                        } catch (e: Throwable) {
                            // Failures are ignored; the blinking goes on.
                        }
                    }
                    2 -> {
                        val activity = first as CastPlusPwdActivity
                        try {
                            result.throwOnFailure()
                            activity.cursorView?.visibility = View.GONE
                        } catch (e: Throwable) {
                            // Failures are ignored; the blinking goes on.
                        }
                    }
                    else -> {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                // Each cycle waits, shows the cursor, waits, then hides it, until the scope is no
                // longer active.
                while (scope.isActive) {
                    val activity = second as CastPlusPwdActivity
                    try {
                        third = scope
                        first = activity
                        label = 1
                        if (CoroutineSupport.withContext(AppDispatchers.background, BlinkDelay(null, 0), this)
                            === COROUTINE_SUSPENDED
                        ) {
                            return COROUTINE_SUSPENDED
                        }
                        activity.cursorView?.visibility = View.VISIBLE
                        third = scope
                        first = activity
                        label = 2
                        if (CoroutineSupport.withContext(AppDispatchers.background, BlinkDelay(null, 1), this)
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
                        val collector = first as ValueCollector
                        val flow = second as BufferedFlow
                        val context = flow.context
                        val configured = flow.capacity
                        // A configured capacity of -3 becomes -2. Every other value, for example
                        // 64, passes through unchanged.
                        val capacity = if (configured == -3) -2 else configured
                        val overflow: BufferOverflow = flow.onBufferOverflow
                        // ATOMIC means the producer cannot be cancelled before its body starts
                        // running.
                        val start = CoroutineStart.ATOMIC
                        val producer = BufferedFlowProducer(flow, null, 0)
                        val channel = ChannelFactory.create(capacity, 4, overflow)
                        val producerContext = ContextSupport.newCoroutineContext(scope, context)
                        val job = ProducerJob(producerContext, channel)
                        // The producer is started before emitAll begins draining its channel.
                        start.invoke(producer as suspend ProducerJob.() -> Any?, job, job as Continuation<Any?>)
                        // The label is set before the call, so a resumption lands in branch 1.
                        label = 1
                        val emitted = CoroutineSupport.emitAll(collector, job, true, this)
                        if (emitted === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.throwOnFailure()
                    else -> {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return Unit
            }
            2 -> {
                val category = first as String
                val state = third as StateCell
                var failure: Throwable? = null
                var value: Any? = null
                when (label) {
                    0 -> {
                        result.throwOnFailure()
                        try {
                            val io = AppDispatchers.io
                            // The label is set before the call, so a resumption reads the request
                            // result in branch 1.
                            label = 1
                            value = CoroutineSupport.withContext(io, AppListRequest(category, null), this)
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
                    else -> {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                if (failure == null) {
                    try {
                        val apiResult = value as ApiResult<*>
                        // LIVE uses a string resource for its empty text. Every other category
                        // uses the fixed text.
                        val emptyText = if (TextHelpers.matches(category, "LIVE")) {
                            (second as ContentViewModel).context.getString(R.string.home_live_empty)
                        } else {
                            "\u6682\u65e0\u53ef\u7528\u5e94\u7528\uff0c\u7a0d\u540e\u518d\u6765\u770b\u770b"
                        }
                        // Null or empty data gives a loaded state with the empty hint and no
                        // items. Non-empty data gives DONE with the items.
                        val data = apiResult.data as Collection<*>?
                        if (data != null && !data.isEmpty()) {
                            state.set(
                                (state.get() as CategoryState).copy(
                                    loadState = LoadState.DONE,
                                    items = apiResult.data as List<AppDownloadAM>
                                )
                            )
                        } else {
                            state.set(
                                (state.get() as CategoryState).copy(
                                    loadState = LoadedState(null, StateHolder(emptyText)),
                                    items = emptyList()
                                )
                            )
                        }
                    } catch (e: Throwable) {
                        // A failed cast or state update also ends in the failed state below.
                        failure = e
                    }
                }
                if (failure != null) {
                    // A failure without a message shows an empty error hint.
                    val message = failure.message
                    state.set(
                        (state.get() as CategoryState).copy(
                            loadState = ErrorResult(failure, StateHolder(message ?: "")),
                            items = emptyList()
                        )
                    )
                }
                return Unit
            }
            3 -> {
                val collector = third as ValueCollector?
                when (label) {
                    0 -> {
                        result.throwOnFailure()
                        val flow = first as SimpleFlow
                        val forwarding = ForwardingCollector(second as ValueTransform, collector, 1)
                        // The collector is cleared before suspending, so only the forwarding
                        // collector holds it from here on.
                        third = null
                        label = 1
                        if (flow.collect(forwarding, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.throwOnFailure()
                    else -> {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return Unit
            }
            else -> {
                val value: Any?
                when (label) {
                    0 -> {
                        result.throwOnFailure()
                        val io = AppDispatchers.io
                        val task = NetworkInfoTask(first as NetworkInfoDialog, null, 1)
                        label = 1
                        value = CoroutineSupport.withContext(io, task, this)
                        if (value === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> {
                        result.throwOnFailure()
                        value = result.getOrNull()
                    }
                    else -> {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                val address = value as String?
                val dialog = first as NetworkInfoDialog
                // The dialog may have been dismissed while the request ran on the IO dispatcher,
                // so its views are touched only while it is still added.
                if (dialog.isAdded) {
                    if (address != null) {
                        // The address is cached together with the fetch time in milliseconds.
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
