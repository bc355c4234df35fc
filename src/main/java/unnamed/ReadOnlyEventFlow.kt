package unnamed

import kotlinx.coroutines.flow.SharedFlow

/** Read-only view of an event flow: collectors get [flow], only its owner emits. */
class ReadOnlyEventFlow(@JvmField val flow: SharedFlow<Any?>)
