package unnamed

import android.view.View

/** Kind 2: the end of a row's press animation, scaling the view back to full size. */
class ViewRunnable(private val view: View, private val kind: Int) : Runnable {
    override fun run() {
        if (kind == 2) view.animate().scaleX(1f).scaleY(1f).setDuration(80L).start()
    }
}
