/*
 * Two suspend helpers for LatestTransformFlow: one applies its transform to a value, the other
 * collects its upstream.
 */
package unnamed

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

suspend fun relayLambdaFirst(flow: LatestTransformFlow, collector: FlowCollector<Any?>, value: Any?) =
    flow.transform(collector, value)

suspend fun relayLambdaSecond(flow: LatestTransformFlow, collector: FlowCollector<Any?>, scope: CoroutineScope) {
    // A new Ref.ObjectRef is created per call, so separate collections share no reference.
    flow.upstream.collect(
        ChildJobCollector(
            Ref.ObjectRef(),
            scope,
            flow,
            collector
        )
    )
}
