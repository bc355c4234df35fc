/*
 * Pair watch state; scanned, confirmed and valid each default to false, ids null.
 */
package com.sydavex.cast.data.model

data class PrivateCastPairWatchAM(
    val pairId: String? = null,
    val scanned: Boolean = false,
    val confirmed: Boolean = false,
    val clientLanIp: String? = null,
    val valid: Boolean = false,
)
