package com.sydavex.cast.data.model

/**
 * 首页 Tab 项
 * */
data class HomeTabItemAM(
    val key: String? = null,
    val type: String? = null,
    val title: String? = null,
    val coverUrl: String? = null,
    val iconUrl: String? = null,
    val appId: String? = null,
    val packageName: String? = null,
    val downloadUrl: String? = null,
)
