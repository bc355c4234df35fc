/*
 * Pairing request fields; lanIp and authPort may be null, ttlSec defaults to 180.
 */
package com.sydavex.cast.data.model

data class PrivateCastPairRegisterBody(
    val tvId: String,
    val token: String,
    val deviceName: String,
    val lanIp: String?,
    val authPort: Int?,
    val ttlSec: Int = 180,
)
