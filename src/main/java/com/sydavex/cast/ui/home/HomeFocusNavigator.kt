package com.sydavex.cast.ui.home

import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.FragmentManager
import com.sydavex.cast.ui.home.fragment.CastPlusTutorialsFragment
import com.sydavex.cast.ui.home.fragment.HotFragment
import com.sydavex.cast.ui.home.fragment.OpsPromoFragment
import com.sydavex.cast.ui.home.fragment.ScanCastFragment
import com.sydavex.cast.widget.LeanbackViewPager

/**
 * D-pad travel between the home screen's three areas: the status bar, the side menu and the
 * current page's content.
 */
class HomeFocusNavigator(
    @JvmField val statusBar: HomeStatusBar,
    private val menu: HomeSideMenuController,
    private val pager: LeanbackViewPager,
    private val fragments: FragmentManager,
) {
    /** Moves focus for D-pad keys that leave an area; true when the key was used. */
    fun handleKey(focus: View?, event: KeyEvent): Boolean {
        if (event.action != KeyEvent.ACTION_DOWN) return false
        val inStatusBar = focus != null && isInside(focus, statusBar)
        return when (event.keyCode) {
            KeyEvent.KEYCODE_DPAD_DOWN -> if (inStatusBar) leaveStatusBar { focusContent() || focusSelected() } else false
            KeyEvent.KEYCODE_DPAD_RIGHT -> if (focus != null && menu.isFocused(focus)) focusContent() else false
            KeyEvent.KEYCODE_DPAD_UP -> if (focus != null && menu.isFocused(focus) && menu.selectedPosition() == 0) {
                statusBar.requestDeviceFocus()
            } else false
            else -> false
        }
    }

    /** Gives focus back to the page, or else to the menu; false when neither takes it. */
    fun restoreFocus(): Boolean = focusContent() || focusSelected()

    /** Focuses the selected menu tab, when the menu is shown. */
    fun focusSelected(): Boolean = menu.grid.isShown && menu.focusSelected()

    /** Whether focus could move left into the menu (and moves it there). */
    fun hasFocusTarget(): Boolean = focusSelected()

    private fun focusContent(): Boolean {
        if (!pager.isShown) return false
        // The pager adapter marks the current page as the one visible to the user.
        val page = fragments.fragments.firstOrNull { @Suppress("DEPRECATION") it.userVisibleHint && it.isResumed }
        return when (page) {
            is ScanCastFragment -> page.focusContent()
            is HotFragment -> page.focusFirstApp()
            is OpsPromoFragment -> page.focusContent()
            is CastPlusTutorialsFragment -> page.focusContent()
            else -> false
        }
    }

    private inline fun leaveStatusBar(move: () -> Boolean): Boolean {
        val moved = move()
        if (moved) statusBar.disableFocus()
        return moved
    }

    private fun isInside(view: View, ancestor: View): Boolean {
        var v: View? = view
        while (v != null) {
            if (v === ancestor) return true
            v = v.parent as? View
        }
        return false
    }
}
