/*
 * Pairs a numeric network type with the title text shown for it.
 */
package com.sydavex.cast.data.model

data class NetworkUiState(
    @JvmField val type: Int,   // 网络类型
    val title: String, // 显示的文字提示
)
