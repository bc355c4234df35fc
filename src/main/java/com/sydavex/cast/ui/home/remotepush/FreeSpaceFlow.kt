/*
 * Maps each file-list state to the remaining quota in bytes by routing it through a
 * FreeSpaceCollector.
 */
package com.sydavex.cast.ui.home.remotepush

import unnamed.RemotePushFileList

class FreeSpaceFlow(val flow: kotlinx.coroutines.flow.StateFlow<RemotePushFileList>) :
    kotlinx.coroutines.flow.Flow<Long> {
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<Long>) {
        flow.collect(FreeSpaceCollector(collector))
    }
}
