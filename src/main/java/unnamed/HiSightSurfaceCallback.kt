package unnamed

import android.view.SurfaceHolder
import android.view.View
import com.sydavex.cast.ui.home.HomeActivity

/**
 * The inline play overlay's surface: once created it becomes the home screen's cast surface, the hint shows
 * for 3.5 s and onCreated runs; once destroyed the surface is dropped and onDestroyed runs.
 */
class HiSightSurfaceCallback(
    private val activity: HomeActivity,
    private val overlay: TipOverlay,
    private val onCreated: () -> Unit,
    private val onDestroyed: () -> Unit,
) : SurfaceHolder.Callback {
    override fun surfaceCreated(holder: SurfaceHolder) {
        activity.surface = holder.surface
        overlay.hintText.visibility = View.VISIBLE
        overlay.closeButton.removeCallbacks(activity.hideOverlayTask)
        overlay.closeButton.postDelayed(activity.hideOverlayTask, 3500)
        onCreated()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        activity.surface = null
        onDestroyed()
    }
}
