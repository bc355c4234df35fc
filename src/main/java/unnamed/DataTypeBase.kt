package unnamed

import android.os.Build
import android.view.View
import androidx.annotation.RequiresApi

/** Oreo settings of the home pager: no framework focus highlight over the pages. */
object DataTypeBase {
    @JvmStatic
    @RequiresApi(Build.VERSION_CODES.O)
    fun configureForOreo(view: View) {
        view.defaultFocusHighlightEnabled = false
    }
}
