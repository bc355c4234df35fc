/*
 * Wraps source so that each collect builds a FlowOperator from this flow, a new holder and the
 * downstream collector. The source is then collected into that operator.
 */
@file:Suppress("UNCHECKED_CAST")

package unnamed

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class TransformingFlow<T>(
    val source: Flow<T>,
    val transform: Function1<Any?, Any?>,
    val collectorBody: Function2<Any?, Any?, Any?>,
) : Flow<T> {

    override suspend fun collect(collector: FlowCollector<T>) {
        // A new holder starting at NULL_MARKER per collect keeps concurrent or repeated
        // collections from sharing state.
        val holder = Ref.ObjectRef<Any?>()
        holder.element = GeneralUtils.NULL_MARKER
        val operator = FlowOperator(this, holder, collector as FlowCollector<Any?>)
        source.collect(operator)
    }
}
