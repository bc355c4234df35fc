/*
 * Each collect subscribes to upstream afresh and routes every integer through a new
 * NetworkStateCollector into the caller's collector.
 */
package com.sydavex.cast.data

import com.sydavex.cast.data.model.NetworkUiState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class NetworkStateFlow(
    val upstream: Flow<Int>,
) : Flow<NetworkUiState> {

    override suspend fun collect(collector: FlowCollector<NetworkUiState>) {
        val downstream = NetworkStateCollector(collector)
        upstream.collect(downstream)
    }
}
