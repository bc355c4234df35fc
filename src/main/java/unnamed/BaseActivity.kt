package unnamed

import androidx.appcompat.app.AppCompatActivity

/** The app's activities: AppCompat screens under the app theme. */
open class BaseActivity() : AppCompatActivity() {
    /** Log prefix: the screen's class name. The media screens name their receiver (0 DLNA, 1 AirPlay). */
    @JvmField val tag: String = javaClass.simpleName

    constructor(kind: Int) : this()
}
