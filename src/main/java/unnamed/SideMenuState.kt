package unnamed

import com.sydavex.cast.ui.home.HomeSideMenuController

/** Redraws the side menu's tab states when touch mode changes. */
class SideMenuState(private val controller: HomeSideMenuController) : TouchModeListener {
    override fun onTouchModeChanged(touchMode: Boolean) = controller.updateTabStates()
}
