/*
 * Uses kind to pick one of two jobs. Kinds 0 and 1 behave the same: each treats payload as a Job
 * and cancels it, whatever throwable arrives. Any other kind treats payload as a view factory,
 * calls it with the parent ViewGroup and wraps the resulting View in a LayoutPresenter.Holder.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

// Lambda that switches on a small integer tag.
internal class ConfigurableFunction(
    private val kind: Int,
    private val payload: Any?,
) : Lambda<Any?>(1), Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val cause = p1 as Throwable
                val job = payload as kotlinx.coroutines.Job
                job.cancel()
                return Unit
            }
            1 -> {
                val cause = p1 as Throwable
                val job = payload as kotlinx.coroutines.Job
                job.cancel()
                return Unit
            }
            else -> {
                // The argument must be a ViewGroup here, or the cast throws ClassCastException.
                val parent = p1 as ViewGroup
                @Suppress("UNCHECKED_CAST")
                val binding = (payload as Function1<ViewGroup, View>).invoke(parent)
                return LayoutPresenter.Holder(binding)
            }
        }
    }
}
