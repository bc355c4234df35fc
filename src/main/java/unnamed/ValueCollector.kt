package unnamed

import kotlinx.coroutines.flow.FlowCollector

/** kotlinx's FlowCollector under the name the flow-operator mirrors use. */
typealias ValueCollector = FlowCollector<Any?>
