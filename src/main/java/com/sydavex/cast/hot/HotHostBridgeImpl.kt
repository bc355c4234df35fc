package com.sydavex.cast.hot

import android.content.Context
import android.widget.Toast

/** The host side that loaded hot modules call into; it shows their toasts. */
class HotHostBridgeImpl(private val context: Context) {
    companion object {
        /** Shows message as a short toast; posted to the main thread (DeferredRunnable kind 2). */
        @JvmStatic
        fun postToast(bridge: HotHostBridgeImpl, message: String) {
            Toast.makeText(bridge.context, message, Toast.LENGTH_SHORT).show()
        }
    }
}
