package unnamed

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

/** A screen's top bar: the back icon closes the screen, the title follows the screen's state. */
class TopBarHelper(activity: Activity, bar: View, backIcon: ImageView, private val titleView: TextView) {
    init {
        backIcon.setOnClickListener { activity.finish() }
        bar.visibility = View.VISIBLE
    }

    /** A blank title keeps the one shown. */
    fun setTitle(title: String?) {
        if (!title.isNullOrBlank()) titleView.text = title
    }
}
