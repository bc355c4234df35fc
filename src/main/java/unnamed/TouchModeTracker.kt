package unnamed

import android.content.res.Configuration
import android.content.res.Resources
import java.util.concurrent.CopyOnWriteArrayList

/** Whether this is a TV (D-pad) device, and the screens that follow touch-mode changes. */
object TouchModeTracker {
    @JvmField
    val listeners = CopyOnWriteArrayList<TouchModeListener>()

    @JvmStatic
    val isTv: Boolean
        get() = Resources.getSystem().configuration.uiMode and Configuration.UI_MODE_TYPE_MASK ==
            Configuration.UI_MODE_TYPE_TELEVISION

    /** Touch (computer-style) UI: any device that is not a TV. */
    @JvmStatic
    val touchMode: Boolean
        get() = !isTv
}
