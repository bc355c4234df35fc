package unnamed

import com.sydavex.cast.ui.home.HomeActivity

/** Work posted to the home screen's views; kind 5 puts the focus back once new pages are laid out. */
class HomeActivityTask(private val activity: HomeActivity, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            5 -> activity.restoreFocusIfLost()
        }
    }
}
