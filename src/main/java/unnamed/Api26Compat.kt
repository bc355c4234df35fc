package unnamed

import android.os.Build
import android.view.View
import androidx.annotation.RequiresApi

/** API 26 view settings: the framework's default focus highlight is turned off, the app draws its own. */
@RequiresApi(Build.VERSION_CODES.O)
object Api26Compat {
    @JvmStatic
    fun prepareGrid(grid: View) {
        grid.defaultFocusHighlightEnabled = false
    }

    @JvmStatic
    fun prepareTabView(view: View) {
        view.defaultFocusHighlightEnabled = false
    }
}
