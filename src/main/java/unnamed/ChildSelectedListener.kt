package unnamed

import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.recyclerview.widget.RecyclerView
import com.sydavex.cast.ui.home.HomeSideMenuController

/** Grid selection listeners; kind 2: the home side menu redraws its tab states. */
class ChildSelectedListener(private val kind: Int, private val owner: Any) : OnChildViewHolderSelectedListener() {
    override fun onChildViewHolderSelected(parent: RecyclerView, child: RecyclerView.ViewHolder?, position: Int, subposition: Int) {
        when (kind) {
            2 -> (owner as HomeSideMenuController).updateTabStates()
        }
    }
}
