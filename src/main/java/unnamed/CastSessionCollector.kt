package unnamed

import kotlinx.coroutines.flow.FlowCollector

/**
 * What CastSessionViewModel does with its two watched flows: kind 0 gets the session-timestamp
 * events (a fresh session is fetched), kind 1 the network states (pairing starts over on a
 * network that is up, while discovery is on).
 */
class CastSessionCollector(private val owner: CastSessionViewModel, private val kind: Int) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        if (kind == 0) {
            owner.refreshSession(true)
        } else if (value != -1 && owner.enabled) {
            CastSessionViewModel.startDiscovery(owner, null, null, 7)
        }
    }
}
