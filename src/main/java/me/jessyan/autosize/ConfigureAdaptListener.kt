package me.jessyan.autosize

import android.app.Activity

/** Re-measures the screen before each activity is adapted, so a rotated or resized window counts. */
internal class ConfigureAdaptListener : onAdaptListener {
    override fun onAdaptBefore(target: Any?, activity: Activity?) {
        activity?.let { AutoSizeUtil.applyScreen(it) }
    }

    override fun onAdaptAfter(target: Any?, activity: Activity?) {}
}
