/*
 * Turns each integer network type from an upstream flow into a NetworkUiState with a display title
 * and passes it on to the downstream collector. Titles come from string resources through
 * CastHelper, with built-in fallback text. The Wi-Fi case tries the SSID first. Each value is
 * handled on its own, and no state is kept between emits.
 */
package com.sydavex.cast.data

import com.sydavex.cast.App
import com.sydavex.cast.data.model.NetworkUiState
import com.sydavex.cast.secret.R
import kotlinx.coroutines.flow.FlowCollector
import unnamed.AppProvider
import unnamed.CastHelper
import unnamed.DebugLog2

/**
 * 把网络类型翻译成 [NetworkUiState]（下列为资源缺失时的默认文案）：
 *  - Wi-Fi：优先显示 SSID，取不到时降级为 "Wi-Fi"
 *  - 手机网络 → "手机网络"，以太网 → "有线网络"，其它 → "其他网络"
 *  - 无网络 → "网络未连接"
 */
internal class NetworkStateCollector(
    val downstream: FlowCollector<NetworkUiState>,
) : FlowCollector<Int> {

    override suspend fun emit(value: Int) {
        App.instance
        val app = AppProvider.getApp()
        // Every branch keeps the raw value as type, so an unmatched code such as 7 still carries
        // its number with the other-network title.
        val state = when (value) {
            -1 -> NetworkUiState(
                type = value,
                title = CastHelper.getStringOrDefault(app, R.string.net_none, "\u7f51\u7edc\u672a\u8fde\u63a5"),
            )

            2 -> {
                // 读取 SSID 出错时降级为 Wi-Fi 文案
                val label = try {
                    val ssidRaw = DebugLog2.getWifiSsid(app)?.trim()

                    val ssid = ssidRaw.orEmpty()
                    // For example, " Unknown SSID " trims to a case-insensitive match, so the
                    // Wi-Fi label is shown instead.
                    if (ssid.isNotEmpty() && !ssid.equals("unknown ssid", ignoreCase = true)) {
                        ssid
                    } else {
                        CastHelper.getStringOrDefault(app, R.string.net_wifi_connected, "Wi-Fi")
                    }
                } catch (e: Throwable) {
                    // Any Throwable from the SSID lookup gives the same label, so a failed lookup
                    // still produces a state.
                    CastHelper.getStringOrDefault(app, R.string.net_wifi_connected, "Wi-Fi")
                }

                NetworkUiState(type = value, title = label)
            }

            1 -> NetworkUiState(
                type = value,
                title = CastHelper.getStringOrDefault(app, R.string.net_mobile, "\u624b\u673a\u7f51\u7edc"),
            )

            9 -> NetworkUiState(
                type = value,
                title = CastHelper.getStringOrDefault(app, R.string.net_ethernet, "\u6709\u7ebf\u7f51\u7edc"),
            )

            else -> NetworkUiState(
                type = value,
                title = CastHelper.getStringOrDefault(app, R.string.net_other, "\u5176\u4ed6\u7f51\u7edc"),
            )
        }
        // This suspends until downstream has handled the state, so the next upstream value waits.
        downstream.emit(state)
    }
}
