/*
 * Describes one home-menu entry and maps its kind string, ignoring case, to a built-in tab and a
 * drawable icon; the companion builds built-in entries whose key and kind are both the tab's name.
 */
package com.sydavex.cast.data.model

import com.sydavex.cast.secret.R
import java.io.Serializable

/**
 * 首页菜单项。内置项 [kind] 为固定枚举名（HOT/VOD 等）。
 */
data class HomeNavItem(
    val key: String,
    val kind: String,
    val title: String,
    val coverUrl: String? = null,
    val iconUrl: String? = null,
    val appId: String? = null,
    val packageName: String? = null,
    val downloadUrl: String? = null,
) : Serializable {

    fun isOps(): Boolean = kind.equals("OPS", ignoreCase = true)

    /**
     * Returns null for any kind outside the seven built-in names, such as "OPS".
     */
    fun asBuiltinTab(): HomeTab? =
        when (kind.uppercase()) {
            "HOT" -> HomeTab.HOT
            "VOD" -> HomeTab.VOD
            "CAST" -> HomeTab.CAST
            "FILE" -> HomeTab.FILE
            "LIVE" -> HomeTab.LIVE
            "SCAN" -> HomeTab.SCAN
            "APPLE" -> HomeTab.APPLE
            else -> null
        }

    /**
     * Unknown kinds fall back to the hot-tab icon instead of failing.
     */
    fun menuIconRes(): Int =
        when (kind.uppercase()) {
            "HOT" -> R.drawable.home_tab_hot
            "VOD" -> R.drawable.home_tab_vod
            "CAST" -> R.drawable.home_tab_cast
            "FILE" -> R.drawable.home_tab_file
            "LIVE" -> R.drawable.home_tab_live
            "SCAN" -> R.drawable.home_tab_scan
            "APPLE" -> R.drawable.home_tab_apple
            else -> R.drawable.home_tab_hot
        }

    companion object {
        /**
         * Only the SCAN tab is built in.
         */
        fun builtins(): List<HomeNavItem> = listOf(ofBuiltin(HomeTab.SCAN))

        fun ofBuiltin(tab: HomeTab, title: String? = null) = HomeNavItem(
            key = tab.name,
            kind = tab.name,
            title = title ?: HomeTabLabels.INSTANCE.titleForKey(tab.name, tab.name),
        )
    }
}
