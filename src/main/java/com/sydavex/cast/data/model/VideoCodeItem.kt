/*
 * Pairs a fixed name with an integer id that stays mutable.
 */
package com.sydavex.cast.data.model

data class VideoCodeItem(
    val name: String,
    var id: Int
)
