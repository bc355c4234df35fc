/*
 * Holds whether a client is bound, default false, plus a nullable boundAt.
 */
package com.sydavex.cast.data.model

data class SessionEventsAM(
    val clientBound: Boolean = false,
    val boundAt: String? = null,
)
