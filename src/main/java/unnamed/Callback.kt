package unnamed

import com.sydavex.cast.ui.home.HomeActivity
import com.sydavex.cast.ui.home.HomeStatusBar

/**
 * Callbacks picked by kind: 0 the home screen gets focus back once its permission prompts are
 * done; 2 the status bar's Wi-Fi entry restarts its marquee after a new network name; 5 the
 * permission requester's store (the app settings) for what it has asked before.
 */
class Callback(private val kind: Int, private val owner: Any) : () -> Any? {
    override fun invoke(): Any? {
        when (kind) {
            0 -> (owner as HomeActivity).restoreFocusIfLost()
            2 -> (owner as HomeStatusBar).wifi.isSelected = true
            5 -> return AppGlobals.settings.preferences
        }
        return Unit
    }
}
