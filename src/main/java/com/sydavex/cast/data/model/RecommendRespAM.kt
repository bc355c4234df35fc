/*
 * Wraps a non-null list of RecommendAM entries, exposed to Java as a field.
 */
package com.sydavex.cast.data.model

data class RecommendRespAM(
   @JvmField val list: List<RecommendAM>
)
