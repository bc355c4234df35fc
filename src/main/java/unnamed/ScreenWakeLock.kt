package unnamed

import android.content.Context
import android.os.PowerManager

/** Wakes the screen: acquire turns it on (and keeps it on after release for the usual timeout). */
class ScreenWakeLock {
    private var wakeLock: PowerManager.WakeLock? = null

    @Suppress("DEPRECATION")
    fun acquire(context: Context) {
        val lock = wakeLock ?: (context.getSystemService(Context.POWER_SERVICE) as PowerManager).newWakeLock(
            PowerManager.SCREEN_BRIGHT_WAKE_LOCK or PowerManager.ACQUIRE_CAUSES_WAKEUP or PowerManager.ON_AFTER_RELEASE,
            "cast:screen"
        ).also { wakeLock = it }
        lock.acquire(10_000L)
    }

    fun release() {
        wakeLock?.takeIf { it.isHeld }?.release()
    }
}
