package com.sydavex.cast.ui.home.remotepush

import unnamed.RemotePushFileList

class FreeSpaceCollector(val downstream: kotlinx.coroutines.flow.FlowCollector<Long>) :
    kotlinx.coroutines.flow.FlowCollector<RemotePushFileList> {
    override suspend fun emit(value: RemotePushFileList) {
        // Space left of the 1 GiB quota after the files that still exist
        downstream.emit(1073741824L - value.records.sumOf { if (it.exist) it.size else 0L })
    }
}
