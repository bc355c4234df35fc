/*
 * SessionEventsAM's fields plus nullable files and nextPollHintSec, which defaults to 0.
 */
package com.sydavex.cast.data.model

data class SessionPollAM(
    val clientBound: Boolean = false,
    val boundAt: String? = null,
    val files: List<TransferFileAM>? = null,
    val nextPollHintSec: Int = 0,
)
