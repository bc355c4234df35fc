package me.jessyan.autosize

import android.content.ComponentCallbacks
import android.content.Context
import android.content.res.Configuration

/** A configuration change resets the app's metrics: measure and apply the adapted density again. */
internal class ComponentCallbacksListener(private val app: Context) : ComponentCallbacks {
    override fun onConfigurationChanged(newConfig: Configuration) {
        AutoSizeUtil.init(app)
    }

    override fun onLowMemory() {}
}
