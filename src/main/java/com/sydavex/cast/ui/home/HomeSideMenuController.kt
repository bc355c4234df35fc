/*
 * Keeps a Leanback vertical grid of menu tabs in step with a view pager whose pages match the tabs
 * by position. Moving focus onto a tab schedules a delayed page switch, while a click switches at
 * once. The debounce runnable, flushPageSwitch, clicks and the pinning code all share
 * pendingPagePosition as the target page. jumpToPosition and setInitialPosition pin focus: they
 * block row focus, set the pager and the selection, then post retries until the target row takes
 * focus, and a delayed finishPinRunnable ends the pin. init adds a listener to the shared
 * TouchModeTracker list, and release takes it off again.
 */
package com.sydavex.cast.ui.home

import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.leanback.widget.FocusHighlightHelper
import androidx.leanback.widget.VerticalGridView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.sydavex.cast.data.model.HomeNavItem
import com.sydavex.cast.secret.R
import com.sydavex.cast.widget.LeanbackViewPager
import kotlin.math.abs
import kotlin.math.ceil
import unnamed.Api26Compat
import unnamed.ChildSelectedListener
import unnamed.ColorResources
import unnamed.DeviceProfile
import unnamed.LayoutPresenter
import unnamed.ImageTint
import unnamed.TouchModeTracker
import unnamed.PageChangeListener
import unnamed.SideMenuState
import unnamed.bindPresenter
import unnamed.bridgeAdapter
import unnamed.submitItems

/**
 * The grid and the pager must hold the same items in the same order, because one position index is
 * used for both; submit fills both from one list.
 */
class HomeSideMenuController(
    @JvmField val grid: VerticalGridView,
    private val pager: LeanbackViewPager,
    private val pagerAdapter: HomePagerAdapter
) {

    /**
     * A copy of the last list given to submit, so that submitting an equal list skips the adapter
     * work.
     */
    private var submitted: List<HomeNavItem> = emptyList()
    @JvmField
    var pendingPagePosition = -1
    @JvmField
    var pinningInitialFocus = false

    /**
     * Each focus change cancels the previous post, so when focus moves across tabs in under 220 ms
     * apart, only the last tab switches the page.
     */
    private val pageSwitchDelayMs = 220L
    /**
     * Counts consecutive stable pre-draw passes and drops back to 0 on any unstable pass.
     */
    private var stableReadyFrames = 0
    /**
     * Non-null only between setInitialPosition and the readiness signal, so null means readiness
     * was already reported.
     */
    private var initialFocusReady: (() -> Unit)? = null
    private var initialReadyPreDraw: ViewTreeObserver.OnPreDrawListener? = null

    private val touchModeListener = SideMenuState(this)

    /**
     * Ends the pin and reopens row focus if it is still blocked; running it more than once gives
     * the same end state.
     */
    private val finishPinRunnable = Runnable {
        pinningInitialFocus = false
        restoreKitKatScrollStrategy()
        if (grid.descendantFocusability == ViewGroup.FOCUS_BLOCK_DESCENDANTS) {
            grid.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
        }
    }

    /**
     * Fallback: if the pre-draw check never sees two stable frames, readiness is reported anyway
     * when this runs.
     */
    private val pinReadyTimeout = Runnable {
        if (initialFocusReady != null) notifyInitialFocusReady()
    }

    // Debounced page switch to the pending position.
    private val switchPageRunnable = Runnable {
        val pos = pendingPagePosition
        if (pos >= 0 && pager.currentItem != pos) {
            // The second post checks again that no newer target has replaced pos. For example, if
            // focus moved on from 3 to 4, pending is 4 and the post for 3 does nothing.
            pager.post {
                if (pendingPagePosition == pos && pager.currentItem != pos) {
                    pager.setCurrentItem(pos, false)
                    updateTabStates()
                }
            }
        }
    }

    init {
        // The check keeps repeated construction from adding the shared listener twice.
        if (!TouchModeTracker.listeners.contains(touchModeListener)) {
            TouchModeTracker.listeners.add(touchModeListener)
        }
        grid.itemAnimator = null
        grid.setHasFixedSize(true)
        grid.setItemViewCacheSize(16)
        // Neither the grid nor its rows take focus until a pin or setInitialPosition sets
        // FOCUS_AFTER_DESCENDANTS.
        grid.isFocusable = false
        grid.isFocusableInTouchMode = false
        grid.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Api26Compat.prepareGrid(grid)
        }
        // On KitKat and older, rows align to the top (0 %), and the top padding grows by the size
        // of the nudge dimension; abs makes a negative value still add space.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            applyKitKatMenuAlignment()
            val nudgeUp = abs(grid.resources.getDimensionPixelSize(R.dimen.home_side_menu_nudge_up))
            grid.setPadding(grid.paddingLeft, grid.paddingTop + nudgeUp, grid.paddingRight, grid.paddingBottom)
        } else {
            // On newer versions the selected row is kept at the vertical centre (50 % of the
            // window, 50 % of the item).
            grid.setWindowAlignment(VerticalGridView.WINDOW_ALIGN_BOTH_EDGE)
            grid.setWindowAlignmentOffset(0)
            grid.setWindowAlignmentOffsetPercent(50f)
            grid.setItemAlignmentOffset(0)
            grid.setItemAlignmentOffsetPercent(50f)
            grid.setFocusScrollStrategy(VerticalGridView.FOCUS_SCROLL_ALIGNED)
        }

        val gridPresenter = LayoutPresenter(R.layout.item_home_tab).apply {
            onBind = { holder ->
                val item = holder.item as HomeNavItem
                val icon = holder.findView(R.id.icon) as ImageView
                val iconUrl = item.iconUrl?.takeUnless { it.isBlank() }
                if (iconUrl != null) {
                    // The tint is cleared so that a loaded remote image keeps its own colours.
                    ImageTint.setTintList(icon, null)
                    icon.clearColorFilter()
                    Glide.with(icon).load(iconUrl).centerInside().into(icon)
                } else if (item.isOps()) {
                    // Items where isOps is true fall back to their cover URL, then to the local
                    // icon with a tint.
                    val coverUrl = item.coverUrl
                    if (coverUrl != null && !coverUrl.isBlank()) {
                        ImageTint.setTintList(icon, null)
                        icon.clearColorFilter()
                        Glide.with(icon).load(item.coverUrl).centerInside().into(icon)
                    } else {
                        icon.setImageResource(item.menuIconRes())
                        ImageTint.setTintList(
                            icon,
                            ColorResources.colorStateList(icon.context, R.color.home_tab_tint_color_slt)
                        )
                    }
                } else {
                    // A local icon gets a colour state list, so its colour follows the view state
                    // flags that updateTabStates sets.
                    icon.setImageResource(item.menuIconRes())
                    ImageTint.setTintList(
                        icon,
                        ColorResources.colorStateList(icon.context, R.color.home_tab_tint_color_slt)
                    )
                }
                (holder.findView(R.id.name) as TextView).text = item.title
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    (icon.parent as? View)?.let { Api26Compat.prepareTabView(it) }
                }
            }
            // When row pos gains focus during a pin and is not the pending row, focus is pulled
            // back on the next frame; outside a pin it schedules the debounced switch. Tab states
            // are updated on both gain and loss of focus.
            onFocusChange = { holder, view, hasFocus ->
                val pos = holder.adapterPosition()
                if (hasFocus && pos >= 0) {
                    if (pinningInitialFocus) {
                        val pending = pendingPagePosition
                        if (pending >= 0 && pos != pending) {
                            view.post { restorePinnedFocus() }
                        }
                    } else {
                        scheduleSwitch(pos)
                    }
                }
                updateTabStates()
            }
            // A click cancels any pending debounce and switches with a smooth scroll, unlike the
            // debounced switch, which does not animate.
            LayoutPresenter.setOnItemClick(this) { holder, _ ->
                val pos = holder.adapterPosition()
                if (pos >= 0) {
                    pendingPagePosition = pos
                    grid.removeCallbacks(switchPageRunnable)
                    if (pager.currentItem != pos) {
                        pager.setCurrentItem(pos, true)
                    }
                    if (grid.selectedPosition != pos) {
                        grid.setSelectedPosition(pos)
                    }
                    updateTabStates()
                }
            }
        }

        // A zoom factor of 0 means no zoom, and false turns the dimmer off.
        FocusHighlightHelper.setupBrowseItemFocusHighlight(grid.bindPresenter(gridPresenter), 0, false)
        grid.isNestedScrollingEnabled = true
        // Page changes and grid selection changes are reported to listener objects that hold this
        // controller.
        pager.addOnPageChangeListener(PageChangeListener(this))
        grid.setOnChildViewHolderSelectedListener(ChildSelectedListener(2, this))
    }

    private fun scheduleSwitch(pos: Int) {
        // The target is updated even when the pager is already on pos, so a stale debounce cannot
        // switch away from it.
        pendingPagePosition = pos
        grid.removeCallbacks(switchPageRunnable)
        if (pager.currentItem != pos) {
            grid.postDelayed(switchPageRunnable, pageSwitchDelayMs)
        }
    }

    fun clearChrome() {
        updateTabStates()
    }

    /**
     * Applies a pending switch at once instead of waiting for the debounce; it does nothing when
     * there is no target or the pager is already on it.
     */
    fun flushPageSwitch() {
        grid.removeCallbacks(switchPageRunnable)
        val pos = pendingPagePosition
        if (pos < 0 || pager.currentItem == pos) return
        pager.setCurrentItem(pos, false)
        updateTabStates()
    }

    fun focusSelected(): Boolean {
        val target = selectedPosition()
        if (requestSelectedFocusNow(target)) {
            updateTabStates()
            return true
        }
        // The row is not laid out yet, so the grid selects it and tries again after the next
        // frame, first through its view holder and then through the layout manager. The method
        // returns true even if that later try fails.
        grid.setSelectedPosition(target)
        grid.post {
            grid.findViewHolderForAdapterPosition(target)?.itemView?.requestFocus()
                ?: grid.layoutManager?.findViewByPosition(target)?.requestFocus()
            updateTabStates()
        }
        return true
    }

    fun focusFirst(): Boolean {
        jumpToPosition(0)
        return true
    }

    fun resetToFirst(): Boolean {
        // Returns false only when the selection, the first laid-out row and the pager are all at
        // 0. For example, selection 0 with position 2 as the first child still gives true.
        return if (selectedPosition() > 0 || firstLaidOutAdapterPosition() > 0 || pager.currentItem > 0) {
            jumpToPosition(0)
            true
        } else {
            false
        }
    }

    fun jumpToPosition(pos: Int) {
        pinningInitialFocus = true
        pendingPagePosition = pos
        grid.removeCallbacks(finishPinRunnable)
        grid.removeCallbacks(switchPageRunnable)
        // Focus is cleared and blocked so that no row takes focus, and so triggers scheduleSwitch,
        // while the grid scrolls to pos.
        grid.findFocus()?.clearFocus()
        grid.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            applyKitKatMenuAlignment()
        }
        // The count check keeps the pager from being moved while it has no pages.
        if ((pager.adapter?.count ?: 0) > 0 && pager.currentItem != pos) {
            pager.setCurrentItem(pos, false)
        }
        grid.stopScroll()
        val apply = Runnable {
            // The task runs once row pos is laid out, and requestSelectedFocusNow covers a row
            // that is already laid out. Both paths may run, and each posts finishPinRunnable.
            grid.setSelectedPosition(pos) { holder ->
                grid.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
                holder.itemView.requestFocus()
                restoreKitKatScrollStrategy()
                updateTabStates()
                grid.postDelayed(
                    finishPinRunnable,
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) 400L else 80L
                )
            }
            if (requestSelectedFocusNow(pos)) {
                grid.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
                restoreKitKatScrollStrategy()
                updateTabStates()
                grid.postDelayed(
                    finishPinRunnable,
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) 400L else 80L
                )
            }
        }
        grid.post(apply)
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            // KitKat gets a second attempt 80 ms later.
            grid.postDelayed(apply, 80L)
        }
        val pinDelay = if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) 800L else 240L
        // Ends the pin after 240 ms (800 ms on KitKat) even if focus never lands.
        grid.postDelayed(finishPinRunnable, pinDelay)
    }

    /**
     * A missing selection (-1) counts as position 0.
     */
    fun selectedPosition(): Int = grid.selectedPosition.takeIf { it >= 0 } ?: 0

    /**
     * True when the view is the grid or sits inside it, found by walking up the parent chain;
     * focus itself is not checked.
     */
    fun isFocused(view: View?): Boolean {
        var v = view
        while (v != null) {
            if (v === grid) return true
            v = v.parent as? View
        }
        return false
    }

    fun submit(items: List<HomeNavItem>) {
        // Lists are compared element by element with equals. Tab states are still refreshed after
        // the next frame when nothing changed.
        if (submitted != items) {
            submitted = items.toList()
            grid.bridgeAdapter().submitItems(items)
            pagerAdapter.replaceAll(items)
            // Keeps one page on each side of the current page alive.
            pager.offscreenPageLimit = 1
        }
        grid.post { updateTabStates() }
    }

    /**
     * Only laid-out rows are touched, and only the selected one gets flags. Touch mode sets both
     * flags, focus in the sidebar sets activated only, focus in the content sets selected only,
     * and otherwise both are cleared.
     */
    fun updateTabStates() {
        val selected = selectedPosition()
        val root = grid.rootView
        val focused = root?.findFocus()
        // Comparing with true makes a missing focus count as false.
        val sidebarHasFocus = focused?.let { isDescendantOf(it, grid) } == true
        val contentHasFocus = focused?.let { isDescendantOf(it, pager) } == true
        // This flag takes precedence over where focus is.
        val computerUi = TouchModeTracker.touchMode
        for (i in 0 until grid.childCount) {
            val tabView = grid.getChildAt(i) ?: continue
            val pos = grid.getChildAdapterPosition(tabView)
            if (pos != selected) {
                tabView.isActivated = false
                tabView.isSelected = false
                continue
            }
            when {
                computerUi -> {
                    tabView.isActivated = true
                    tabView.isSelected = true
                }
                sidebarHasFocus -> {
                    tabView.isActivated = true
                    tabView.isSelected = false
                }
                contentHasFocus -> {
                    tabView.isActivated = false
                    tabView.isSelected = true
                }
                else -> {
                    tabView.isActivated = false
                    tabView.isSelected = false
                }
            }
        }
    }

    fun setInitialPosition(position: Int, onFocusReady: (() -> Unit)? = null) {
        pinningInitialFocus = true
        // A null callback becomes a no-op so that a non-null field still marks readiness as
        // pending.
        initialFocusReady = onFocusReady ?: {}
        grid.removeCallbacks(finishPinRunnable)
        grid.removeCallbacks(pinReadyTimeout)
        val count = pager.adapter?.count ?: 0
        // Clamps the target. For example, position 7 with 5 pages gives 4, and any position with 0
        // pages gives 0.
        val target = position.coerceIn(0, (count - 1).coerceAtLeast(0))
        pendingPagePosition = target
        grid.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        if (count > 0 && pager.currentItem != target) {
            pager.setCurrentItem(target, false)
        }
        grid.setSelectedPosition(target)
        // Runs on the next frame and again after 240 ms (600 ms on KitKat), reading the count
        // afresh each time because the adapter may be filled in between.
        val runnable = Runnable {
            val itemCount = pager.adapter?.count ?: 0
            var pos = target
            if (itemCount > 0) {
                if (pos > itemCount - 1) pos = itemCount - 1
            } else {
                pos = 0
            }
            pendingPagePosition = pos
            grid.removeCallbacks(switchPageRunnable)
            if (itemCount > 0 && pager.currentItem != pos) {
                pager.setCurrentItem(pos, false)
            }
            grid.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
            updateTabStates()
            // With no pages there is nothing to focus, so readiness is reported at once.
            if (itemCount <= 0) {
                notifyInitialFocusReady()
                return@Runnable
            }
            // Like jumpToPosition, this has a deferred path and an immediate path; the guard in
            // awaitCompleteInitialLayout turns a second call into a no-op.
            grid.setSelectedPosition(pos) { holder ->
                holder.itemView.requestFocus()
                updateTabStates()
                awaitCompleteInitialLayout(itemCount)
            }
            if (requestSelectedFocusNow(pos)) {
                awaitCompleteInitialLayout(itemCount)
            }
        }
        grid.post(runnable)
        grid.postDelayed({ runnable.run() }, if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) 600L else 240L)
        // Upper bound on waiting for readiness: 600 ms, or 1800 ms on KitKat.
        grid.postDelayed(pinReadyTimeout, if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) 1800L else 600L)
    }

    // Signals initial focus readiness after two consecutive stable pre-draw passes.
    private fun awaitCompleteInitialLayout(itemCount: Int) {
        // Only one readiness listener exists at a time. Both the posted runnable and its delayed
        // retry can reach this point, and none is added once readiness has been signalled.
        if (initialReadyPreDraw != null || initialFocusReady == null) return
        stableReadyFrames = 0
        val listener = ViewTreeObserver.OnPreDrawListener {
            val pending = pendingPagePosition
            val focusPos = focusedAdapterPosition()
            val firstChildHeight = grid.getChildAt(0)?.height ?: 0
            val rowPitch = grid.verticalSpacing + firstChildHeight
            val usableHeight = (grid.height - grid.paddingTop - grid.paddingBottom).coerceAtLeast(1)
            // Example: a usable height of 600 with a child height of 100 and spacing of 20 gives a
            // pitch of 120 and ceil(5.0) = 5 rows, capped at itemCount, so 3 items give 3.
            val visibleRows = if (rowPitch > 0) {
                ceil(usableHeight.toDouble() / rowPitch).toInt().coerceIn(1, itemCount)
            } else {
                itemCount.coerceAtLeast(1)
            }
            // Above KitKat layout is always treated as complete; on older versions enough children
            // must be attached to fill the visible rows.
            val layoutComplete = Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT ||
                grid.childCount >= visibleRows
            val pendingAnchored = pending >= 0 && grid.findViewHolderForAdapterPosition(pending) != null
            val context = grid.context
            // On focus-driven devices, the check fails while another row holds focus, or while no
            // row does and the pending row is not laid out yet.
            val focusTransitioning = DeviceProfile.isFocusDriven(context) &&
                focusPos != pending &&
                (focusPos >= 0 || !pendingAnchored)
            val stable = pendingAnchored &&
                !focusTransitioning &&
                !grid.hasPendingAdapterUpdates() &&
                layoutComplete
            // For example, the passes stable, unstable, stable, stable report readiness on the
            // fourth pass.
            stableReadyFrames = if (stable) stableReadyFrames + 1 else 0
            if (stableReadyFrames >= 2) notifyInitialFocusReady()
            // Returning true lets the draw go ahead.
            true
        }
        initialReadyPreDraw = listener
        grid.viewTreeObserver.addOnPreDrawListener(listener)
        // Forces a draw pass so that the listener runs even if nothing else changes.
        grid.invalidate()
    }

    /**
     * The callback is cleared before it is invoked, so later or nested calls do nothing; the pin
     * then ends 160 ms later (400 ms on KitKat).
     */
    private fun notifyInitialFocusReady() {
        val callback = initialFocusReady ?: return
        removeInitialReadyPreDraw()
        initialFocusReady = null
        grid.removeCallbacks(pinReadyTimeout)
        callback.invoke()
        grid.postDelayed(
            finishPinRunnable,
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) 400L else 160L
        )
    }

    private fun removeInitialReadyPreDraw() {
        val listener = initialReadyPreDraw ?: return
        val observer = grid.viewTreeObserver
        // A ViewTreeObserver that is no longer alive throws when it is used, so the listener is
        // only removed from a live one.
        if (observer.isAlive) observer.removeOnPreDrawListener(listener)
        initialReadyPreDraw = null
        stableReadyFrames = 0
    }

    /**
     * Walks the ViewParent chain and counts the view itself as a match.
     */
    private fun isDescendantOf(view: View, ancestor: ViewGroup): Boolean {
        if (view === ancestor) return true
        var parent: ViewParent? = view.parent
        while (parent != null) {
            if (parent === ancestor) return true
            parent = parent.parent
        }
        return false
    }

    /**
     * Call this when the controller is dropped; it cancels every posted runnable, and a pending
     * readiness callback is discarded without being invoked.
     */
    fun release() {
        TouchModeTracker.listeners.remove(touchModeListener)
        grid.removeCallbacks(switchPageRunnable)
        grid.removeCallbacks(finishPinRunnable)
        grid.removeCallbacks(pinReadyTimeout)
        pinningInitialFocus = false
        removeInitialReadyPreDraw()
        initialFocusReady = null
    }

    fun restorePinnedFocus() {
        if (!pinningInitialFocus) return
        // Does nothing when no target is pending.
        val pos = pendingPagePosition.takeIf { it >= 0 } ?: return
        if (grid.selectedPosition != pos) grid.setSelectedPosition(pos)
        if ((pager.adapter?.count ?: 0) > 0 && pager.currentItem != pos) {
            pager.setCurrentItem(pos, false)
        }
        requestSelectedFocusNow(pos)
        updateTabStates()
    }

    /**
     * Smallest adapter position among attached children, or 0 when none has a valid position.
     */
    private fun firstLaidOutAdapterPosition(): Int {
        var first = Int.MAX_VALUE
        for (i in 0 until grid.childCount) {
            val child = grid.getChildAt(i) ?: continue
            val pos = grid.getChildAdapterPosition(child)
            if (pos >= 0) first = minOf(first, pos)
        }
        return if (first == Int.MAX_VALUE) 0 else first
    }

    /**
     * Adapter position of the row that holds focus, found through its containing item view or by
     * walking up its parents; -1 when nothing in the grid has focus.
     */
    private fun focusedAdapterPosition(): Int {
        val focused = grid.findFocus() ?: return -1
        val fromHolder = grid.findContainingItemView(focused)
            ?.let { grid.getChildViewHolder(it) }
            ?.adapterPosition
            ?.takeIf { it >= 0 }
        if (fromHolder != null) return fromHolder
        var v: View? = focused
        while (v != null && v !== grid) {
            val pos = grid.getChildAdapterPosition(v)
            if (pos >= 0) return pos
            v = v.parent as? View
        }
        return -1
    }

    /**
     * True only when row pos is laid out and accepts focus.
     */
    private fun requestSelectedFocusNow(pos: Int): Boolean {
        val vh = grid.findViewHolderForAdapterPosition(pos)
        val view = vh?.itemView ?: grid.layoutManager?.findViewByPosition(pos)
        return view?.requestFocus() == true
    }

    /**
     * Pins rows to the top edge with no edge clamping, the alignment used on KitKat and older.
     */
    private fun applyKitKatMenuAlignment() {
        grid.setWindowAlignment(VerticalGridView.WINDOW_ALIGN_NO_EDGE)
        grid.setWindowAlignmentOffset(0)
        grid.setWindowAlignmentOffsetPercent(0f)
        grid.setItemAlignmentOffset(0)
        grid.setItemAlignmentOffsetPercent(0f)
        grid.setFocusScrollStrategy(VerticalGridView.FOCUS_SCROLL_ALIGNED)
    }

    /**
     * Does nothing above KitKat; on older versions it applies the top alignment again after a
     * focus move.
     */
    private fun restoreKitKatScrollStrategy() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) return
        applyKitKatMenuAlignment()
    }

    /** A click on a menu tab (ClickHandler kind 1): switches the pager to it at once. */
    fun onItemClicked(holder: LayoutPresenter.Holder, view: View) {
        val pos = holder.adapterPosition()
        // A negative position is ignored.
        if (pos < 0) return
        pendingPagePosition = pos
        grid.removeCallbacks(switchPageRunnable)
        if (pager.currentItem != pos) pager.setCurrentItem(pos, true)
        if (grid.selectedPosition != pos) grid.setSelectedPosition(pos)
        updateTabStates()
    }

    companion object {
        /** SwitchRunnable kind 8: the side menu redraws its tab states, as on a touch-mode change. */
        @JvmStatic
        fun runRunnable(state: SideMenuState) = state.onTouchModeChanged(false)
    }
}
