/*
 * Home tab data: tab names, default tab, labels and items, all nullable.
 */
package com.sydavex.cast.data.model

data class HomeTabRespAM(
    val tabs: List<String>? = null,
    val defaultTab: String? = null,
    val labels: Map<String, String>? = null,
    val items: List<HomeTabItemAM>? = null,
)
