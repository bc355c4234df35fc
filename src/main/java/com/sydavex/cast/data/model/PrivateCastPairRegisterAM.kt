/*
 * Holds a pair id and its expiry string, both null by default.
 */
package com.sydavex.cast.data.model

data class PrivateCastPairRegisterAM(
    val pairId: String? = null,
    val expiresAt: String? = null,
)
