package unnamed

import androidx.viewpager.widget.ViewPager
import com.sydavex.cast.ui.home.HomeSideMenuController

/** Keeps the side menu's selected tab on the pager's page. */
class PageChangeListener(private val controller: HomeSideMenuController) : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        val grid = controller.grid
        // A pinned jump owns the selection until it ends.
        if (!controller.pinningInitialFocus && grid.selectedPosition != position) {
            grid.setSelectedPosition(position)
        }
        controller.updateTabStates()
    }
}
