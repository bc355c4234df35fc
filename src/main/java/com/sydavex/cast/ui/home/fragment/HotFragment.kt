/*
 * Shows one home tab (HOT or LIVE) as a horizontal rail of app cards, and opens or downloads an
 * app when its card is clicked. It collects the category's state from the activity-scoped
 * CastSessionViewModel while resumed and renders it as a loading view, a rail or a placeholder.
 * Clicks go through onAppClick, which either launches an installed package or starts a coroutine
 * download that records its percent in downloadProgress and repaints matching cards. The rail's
 * selected position is kept in lastAppPos so that focus can be restored after a pause or moved in
 * from other parts of HomeActivity. D-pad keys are handled by hand on the cards and on the empty
 * placeholder so that focus can leave the rail for the navigator or the status bar.
 */
package com.sydavex.cast.ui.home.fragment

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.leanback.widget.BaseGridView
import androidx.leanback.widget.HorizontalGridView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewmodel.CreationExtras
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.ShapeAppearanceModel
import com.sydavex.cast.data.model.AppDownloadAM
import com.sydavex.cast.data.model.HomeNavItem
import com.sydavex.cast.data.model.HomeTab
import com.sydavex.cast.secret.R
import com.sydavex.cast.ui.home.HomeActivity
import com.sydavex.cast.widget.LoadingView
import com.sydavex.cast.widget.RoundClipConstraintLayout
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.ApkDownloader
import unnamed.AppContextProvider
import unnamed.BindingPair
import unnamed.CategoryState
import unnamed.CastSessionViewModel
import unnamed.DeviceProfile
import unnamed.DiffUtilCallback
import unnamed.Dimens
import unnamed.ErrorResult
import unnamed.ErrorUtilsHolder
import unnamed.Errors
import unnamed.ItemAdapter
import unnamed.ItemBinding
import unnamed.LoadState
import unnamed.LoadingState
import unnamed.NotLoadingState
import unnamed.OutlineCompat
import unnamed.RecyclerViews
import unnamed.StateHolder
import unnamed.StringUtils
import unnamed.TouchModeListener
import unnamed.TouchModeTracker
import unnamed.UiHelpers
import unnamed.ViewBindings
import androidx.viewbinding.ViewBindings as ViewLookup

/**
 * 热门应用页。
 * 数据从 [CastSessionViewModel] 按 category(HOT / LIVE) 拉取,本地处理下载、安装与 loading/error UI。
 *
 * HOT / LIVE 用途不同:
 *  - HOT = 热门应用(默认)
 *  - LIVE = 直播
 */
class HotFragment : BaseHomeFragment() {
    /**
     * Shared with the host activity, so category data and its loading state outlive this
     * fragment's view.
     */
    private val activityViewModel: CastSessionViewModel by activityViewModels()

    /**
     * Assigned only when onCreateView finds every required view, which is why later callbacks
     * check isInitialized before touching it.
     */
    private lateinit var binding: ViewBindings
    /** 上次应用列表的焦点位置。 */
    private var lastAppPos = 0
    /**
     * Set when the fragment pauses together with its activity, and consumed once in onResume to
     * put focus back on the rail.
     */
    private var restoreGridFocus = false
    /**
     * Created on first use and built from the application context, so a download in flight does
     * not hold on to this fragment's context.
     */
    private val downloader: ApkDownloader by lazy {
        ApkDownloader(requireContext().applicationContext)
    }

    // 下载进度:appId -> 0..100,仅存内存。
    private val downloadProgress = mutableMapOf<String, Int>()
    /**
     * Kept so that onDestroyView can unregister the listener from the tracker's list.
     */
    private var railTouchModeListener: TouchModeListener? = null
    /**
     * Category key passed to the view model; onCreate replaces the default with "LIVE" when the
     * arguments ask for it.
     */
    var appCategory = "HOT"

    /**
     * Cards are matched by id and redrawn only when the whole model differs by equals.
     */
    private val diffCallback = object : DiffUtilCallback<AppDownloadAM>() {
        override fun areItemsTheSame(old: AppDownloadAM, new: AppDownloadAM) = old.id == new.id
        override fun areContentsTheSame(old: AppDownloadAM, new: AppDownloadAM) = old == new
    }

    /**
     * Picks the category before any view exists, so onViewCreated and onResume query the right
     * category state.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 兼容:支持新 extra_tab (HomeNavItem) 和旧 extra_home_tab_enum (HomeTab) 两条路径。
        val navItem = arguments?.getSerializable("extra_tab") as? HomeNavItem
        // The HomeNavItem argument takes priority, and the older HomeTab argument is read only
        // when that item is missing or has no built-in tab.
        val tab = navItem?.asBuiltinTab() ?: (arguments?.getSerializable("extra_home_tab_enum") as? HomeTab)
        // LIVE is chosen when the item's kind equals "LIVE" ignoring case, or when the tab is
        // HomeTab.LIVE. For example, with no nav item the kind is null, the equals call is false
        // and the tab is null, so the result is "HOT".
        appCategory = if (!navItem?.kind.equals("LIVE", ignoreCase = true) && tab != HomeTab.LIVE) "HOT" else "LIVE"
    }

    /**
     * Looks up the required views one at a time and builds the binding only when all of them
     * exist.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_home_hot, container, false)
        // missingId always holds the id that is being looked up at that moment, so the failure
        // message names the first view that was absent.
        var missingId = R.id.gridView
        val gridView = ViewLookup.findChildViewById(view, R.id.gridView) as HorizontalGridView?
        if (gridView != null) {
            missingId = R.id.loadingLayout
            val loadingView = ViewLookup.findChildViewById(view, R.id.loadingLayout) as LoadingView?
            if (loadingView != null) {
                missingId = R.id.stateLayout
                val stateLayout = ViewLookup.findChildViewById(view, R.id.stateLayout) as View?
                if (stateLayout != null) {
                    // The state layout's own children are checked separately, and their failure
                    // message takes its resource name from the state layout.
                    var missingStateId = R.id.image
                    if (ViewLookup.findChildViewById(stateLayout, R.id.image) as ImageView? != null) {
                        missingStateId = R.id.text
                        val stateText = ViewLookup.findChildViewById(stateLayout, R.id.text) as TextView?
                        if (stateText != null) {
                            val stateBinding = BindingPair(6, stateLayout as LinearLayout, stateText)
                            val root = view as ConstraintLayout
                            binding = ViewBindings(root, gridView, loadingView, stateBinding)
                            return root
                        }
                    }
                    Errors.fail("Missing required view with ID: " + stateLayout.resources.getResourceName(missingStateId))
                    return null
                }
            }
        }
        Errors.fail("Missing required view with ID: " + view.resources.getResourceName(missingId))
        return null
    }

    /**
     * Unregisters the rail listener before the view goes away, because the tracker's list would
     * otherwise keep calling into a destroyed view.
     */
    override fun onDestroyView() {
        railTouchModeListener?.let { TouchModeTracker.listeners.remove(it) }
        railTouchModeListener = null
        super.onDestroyView()
    }

    /**
     * Supplies empty creation extras for view models created through this fragment.
     */
    override val defaultViewModelCreationExtras: CreationExtras
        get() = CreationExtras.Empty

    /**
     * Saves the rail position first, so it survives whichever branch below runs.
     */
    override fun onPause() {
        if (::binding.isInitialized) {
            rememberAppPos(binding.gridView.selectedPosition)
        }
        // When only the fragment pauses while its activity stays resumed, the root is just hidden.
        // When the activity itself is pausing, focus is marked for restoring on the next resume.
        if (activity?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.RESUMED) == true) {
            if (::binding.isInitialized) {
                binding.root.visibility = View.INVISIBLE
            }
        } else {
            restoreGridFocus = true
        }
        super.onPause()
    }

    /**
     * Shows the root again, restores rail focus once if the pause came with the activity, and then
     * asks for this category's data (with true; onViewCreated passes false).
     */
    override fun onResume() {
        super.onResume()
        if (::binding.isInitialized) {
            binding.root.visibility = View.VISIBLE
            if (restoreGridFocus) {
                restoreGridFocus = false
                restoreAppRailFocus()
            }
        }
        // 进入该 fragment 时拉一次本 tab 数据。
        activityViewModel.loadCategory(appCategory, true)
    }

    /**
     * Launches the app if its package is installed, and otherwise starts a download. Note that the
     * installed check runs only when a package name is given.
     */
    private fun onAppClick(item: AppDownloadAM) {
        val pkg = item.packageName?.trim().orEmpty()
        val downloadUrl = item.downloadUrl.trim()
        if (pkg.isNotEmpty()) {
            // A result of zero or more is treated as installed. If launching then fails, a toast
            // is shown and no download starts.
            val installedIndex = AppContextProvider.installedVersion(requireContext(), pkg)
            if (installedIndex >= 0) {
                if (!AppContextProvider.launchApp(requireContext(), pkg)) {
                    ErrorUtilsHolder.show(requireContext(), "无法打开应用")
                }
                return
            }
        }
        // A card with neither a package name nor a download URL does nothing at all. One with a
        // package name but no URL shows the "no download" message.
        if (pkg.isEmpty() && downloadUrl.isEmpty()) return
        if (downloadUrl.isEmpty()) {
            ErrorUtilsHolder.show(requireContext(), getString(R.string.home_ops_no_download))
            return
        }
        startDownload(item)
    }

    /**
     * Runs one download per app id on the view lifecycle scope, then installs the file it returns.
     */
    private fun startDownload(item: AppDownloadAM) {
        // 并发下载保护:同一 appId 已在下载就直接弹 toast,不再起协程。
        if (!downloader.pendingUrls.add(item.id)) {
            ErrorUtilsHolder.show(requireContext(), getString(R.string.app_store_downloading))
            return
        }
        // Shows the card's progress at 0% right away, before any bytes arrive.
        publishDownloadProgress(item.id, 0)

        // The scope is tied to the view, so destroying the view cancels the download coroutine.
        val scope = viewLifecycleOwner.lifecycleScope
        scope.launch {
            try {
                // The download blocks on the IO dispatcher, and its progress callback starts a new
                // coroutine on the same scope so the card updates run on the main thread.
                val file = withContext(Dispatchers.IO) {
                    downloader.download(item) { percent ->
                        scope.launch {
                            publishDownloadProgress(item.id, percent)
                        }
                    }
                }
                // Forces 100% before the install step, whatever the last callback reported.
                publishDownloadProgress(item.id, 100)
                ErrorUtilsHolder.show(requireContext(), getString(R.string.app_store_download_complete))
                AppContextProvider.installApk(requireContext(), file.absolutePath)
            } catch (e: Throwable) {
                // Cancellation is rethrown, so leaving the screen is not reported as a failed
                // download. The finally block still runs in that case.
                if (e is CancellationException) throw e
                ErrorUtilsHolder.show(requireContext(), getString(R.string.app_store_download_failed))
            } finally {
                // Always frees the id for a later attempt and clears its progress, whether the
                // download succeeded, failed or was cancelled.
                downloader.removePending(item.id)
                publishDownloadProgress(item.id, null)
            }
        }
    }

    /** 更新对应行的进度显示。null = 移除进度(下载结束)。 */
    fun publishDownloadProgress(appId: String, percent: Int?) {
        // The map is updated first, so that cards bound later in onBind show the current value
        // too.
        if (percent == null) downloadProgress.remove(appId) else downloadProgress[appId] = percent
        if (::binding.isInitialized) {
            val grid = binding.gridView
            // Only cards that are attached right now are repainted. Each card is found by the tag
            // that onBind sets to the item id.
            for (i in 0 until grid.childCount) {
                val child = grid.getChildAt(i) ?: continue
                if (child.tag == appId) bindDownloadProgress(child, appId)
            }
        }
    }

    /**
     * Shows both the bar and the "N%" text when the id has an entry, and hides both otherwise.
     * Views missing from the card are skipped.
     */
    private fun bindDownloadProgress(itemView: View, appId: String) {
        val progressBar = itemView.findViewById<ProgressBar>(R.id.downloadProgress)
        val percentText = itemView.findViewById<TextView>(R.id.downloadPercent)
        val percent = downloadProgress[appId]
        progressBar?.visibility = if (percent != null) View.VISIBLE else View.GONE
        percentText?.visibility = if (percent != null) View.VISIBLE else View.GONE
        if (percent != null) {
            progressBar?.progress = percent
            percentText?.text = "$percent%"
        }
    }

    /**
     * Sets up the rail and the key handling on the empty state before any data is collected.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This tag is set on the root view.
        binding.root.tag = "static_focus_border"
        configureAppRail(binding.gridView)
        // Both the root and the placeholder layout get the empty-state key handler, and neither of
        // them can take focus.
        installEmptyHostKeys(binding.root)
        installEmptyHostKeys(binding.innerBinding.first as LinearLayout)

        // 首次进 tab 且尚无数据时触发加载。
        if ((activityViewModel.getCategoryState(appCategory).value as CategoryState).items.isEmpty()) {
            // Loads here only when the shared state has no items yet, so returning to a tab that
            // already has data does not start this load.
            activityViewModel.loadCategory(appCategory, false)
        }
        // Collects only while the view is resumed, and collectLatest drops a render that is still
        // in progress when a newer state arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                activityViewModel.getCategoryState(appCategory).collectLatest { state ->
                    val categoryState = state as CategoryState
                    render(categoryState.loadState, categoryState.items)
                }
            }
        }
    }

    /**
     * Maps each load state to which of the loading view, the rail and the placeholder are visible.
     */
    private fun render(state: LoadState, items: List<AppDownloadAM>) {
        when (state) {
            is LoadingState -> {
                // While loading, the rail and the placeholder are hidden and the loading animation
                // starts.
                binding.gridView.visibility = View.GONE
                (binding.innerBinding.first as LinearLayout).visibility = View.GONE
                binding.loadingView.visibility = View.VISIBLE
                binding.loadingView.startLoading()
            }
            is NotLoadingState -> {
                binding.loadingView.visibility = View.GONE
                binding.loadingView.loadingIcon.clearAnimation()
                binding.loadingView.visibility = View.GONE
                // The && binds first. For example, with isError true, data null and three items,
                // the placeholder shows; with isError true, data present and three items, the rail
                // shows; with zero items, the placeholder always shows.
                val showPlaceholder = state.isError && state.data == null || items.isEmpty()
                binding.gridView.visibility = if (showPlaceholder) View.GONE else View.VISIBLE
                binding.gridView.isFocusable = !showPlaceholder
                // Items are submitted even when the placeholder shows, so the adapter count that
                // hasApps reads always matches the state.
                RecyclerViews.itemAdapter(binding.gridView).differ.submit(items, diffCallback)
                (binding.innerBinding.first as LinearLayout).visibility = if (showPlaceholder) View.VISIBLE else View.GONE
                if (showPlaceholder) {
                    // The placeholder text comes from the state's tag when that tag is a
                    // StateHolder; otherwise the text is set to null.
                    val holder = state.tag as? StateHolder
                    (binding.innerBinding.second as TextView).text = holder?.message
                }
            }
            is ErrorResult -> {
                // A failed result hides the rail and shows the placeholder with the fixed
                // load-error string.
                binding.gridView.visibility = View.GONE
                binding.loadingView.visibility = View.GONE
                binding.loadingView.loadingIcon.clearAnimation()
                binding.loadingView.visibility = View.GONE
                (binding.innerBinding.first as LinearLayout).visibility = View.VISIBLE
                (binding.innerBinding.second as TextView).text = getString(R.string.app_store_load_error)
            }
        }
    }

    /**
     * Sets up alignment, the scroll strategy, touch-mode tracking and the card adapter for the
     * rail.
     */
    private fun configureAppRail(grid: HorizontalGridView) {
        // With both-edge alignment at 50%, the focused card sits at the center of the rail except
        // near the first and last cards.
        grid.windowAlignment = BaseGridView.WINDOW_ALIGN_BOTH_EDGE
        grid.windowAlignmentOffset = 0
        grid.windowAlignmentOffsetPercent = 50f
        grid.itemAlignmentOffset = 0
        // Aligned focus scrolling is used only off TV and only when DeviceProfile allows it; in
        // every other case the rail scrolls one item at a time.
        grid.focusScrollStrategy = if (!TouchModeTracker.isTv && DeviceProfile.useAlignedFocus(grid.context)) {
            BaseGridView.FOCUS_SCROLL_ALIGNED
        } else {
            BaseGridView.FOCUS_SCROLL_ITEM
        }
        grid.isNestedScrollingEnabled = true
        // Applies the same rule again whenever touch mode changes, using the new touch mode in
        // place of the TV check.
        val touchModeListener = object : TouchModeListener {
            override fun onTouchModeChanged(touchMode: Boolean) {
                if (!this@HotFragment::binding.isInitialized) return
                binding.gridView.focusScrollStrategy = if (!touchMode && DeviceProfile.useAlignedFocus(binding.gridView.context)) {
                    BaseGridView.FOCUS_SCROLL_ALIGNED
                } else {
                    BaseGridView.FOCUS_SCROLL_ITEM
                }
            }
        }
        if (!TouchModeTracker.listeners.contains(touchModeListener)) {
            TouchModeTracker.listeners.add(touchModeListener)
        }
        // Stored so that onDestroyView can remove exactly this listener instance.
        railTouchModeListener = touchModeListener
        val adapter = ItemAdapter(R.layout.item_home_hot)
        // For each bound card this installs the D-pad handler, fills in the content, tags the card
        // with the item id and then shows any download progress. The tag must be set before
        // bindDownloadProgress and before any later lookup by publishDownloadProgress.
        adapter.onBind = { holder ->
            val item = holder.model as AppDownloadAM
            val cardView: View = holder.findView(R.id.cardRoot)
            cardView.setOnKeyListener { v, keyCode, event -> handleRailKey(holder, grid, v, keyCode, event) }
            bindHotCard(
                cardView,
                item,
                ErrorUtilsHolder.buildImageUrl(item.id, "cover", item.coverUrl, item.updatedAt),
                ErrorUtilsHolder.buildImageUrl(item.id, "icon", item.iconUrl, item.updatedAt)
            )
            cardView.tag = item.id
            bindDownloadProgress(cardView, item.id)
        }
        // Marks the focused card as selected, which drives its selected-state visuals.
        adapter.onFocusChange = { _, view, hasFocus ->
            view.isSelected = hasFocus
        }
        // The click records the card's position (-1 if it cannot be read, which is then ignored)
        // before opening or downloading the app.
        ItemAdapter.addClickListener(adapter) { holder, _ ->
            val position = runCatching { holder.itemPosition() }.getOrDefault(-1)
            if (position >= 0) {
                lastAppPos = position
            }
            onAppClick(holder.model as AppDownloadAM)
        }
        RecyclerViews.attachAdapter(grid, adapter)
    }

    /**
     * Makes the view unfocusable but still lets it receive D-pad keys through the listener.
     */
    private fun installEmptyHostKeys(view: View) {
        view.isFocusable = false
        view.isFocusableInTouchMode = false
        view.setOnKeyListener(::handleEmptyHostKey)
    }

    /**
     * Acts only on key-down, and only while no apps are shown, so that focus can leave an empty
     * tab.
     */
    private fun handleEmptyHostKey(view: View, keyCode: Int, event: KeyEvent): Boolean {
        if (event.action != KeyEvent.ACTION_DOWN || hasApps()) return false
        return when (keyCode) {
            // Up moves focus to the status bar, and the key counts as handled only if that call
            // returns true.
            KeyEvent.KEYCODE_DPAD_UP -> {
                (activity as? HomeActivity)?.focusStatusBar() == true
            }
            // Left moves focus back to the navigator's selected entry.
            KeyEvent.KEYCODE_DPAD_LEFT -> focusHotMenu()
            // Right is consumed because there is nothing to move to on the right.
            KeyEvent.KEYCODE_DPAD_RIGHT -> true
            else -> false
        }
    }

    /**
     * Picks the position to restore, selects it at once, and requests focus after the next layout
     * pass on the root.
     */
    private fun restoreAppRailFocus() {
        if (!::binding.isInitialized) return
        val grid = binding.gridView
        val itemCount = grid.adapter?.itemCount ?: 0
        if (itemCount <= 0) return
        val target = restorePos(grid, itemCount)
        grid.selectedPosition = target
        binding.root.post { focusAppAt(target) }
    }

    /**
     * Focuses the position chosen by restorePos, which is the remembered card rather than index 0.
     * It returns false when the rail is hidden or empty.
     */
    fun focusFirstApp(): Boolean {
        if (!::binding.isInitialized) return false
        val grid = binding.gridView
        val count = grid.adapter?.itemCount ?: 0
        if (!grid.isShown || count <= 0) return false
        return focusAppAt(restorePos(grid, count))
    }

    /**
     * True only when the binding exists, the rail is shown and its adapter holds at least one
     * item.
     */
    fun hasApps(): Boolean =
        ::binding.isInitialized && binding.gridView.isShown && (binding.gridView.adapter?.itemCount ?: 0) > 0

    /**
     * Moves focus by hand between cards on key-down. Left on the first card goes to the navigator,
     * right on the last card is consumed, and up goes to the status bar.
     */
    private fun handleRailKey(
        viewHolder: ItemBinding,
        gridView: HorizontalGridView,
        cardView: View,
        keyCode: Int,
        event: KeyEvent
    ): Boolean {
        if (event.action != KeyEvent.ACTION_DOWN) return false
        // The position of the card that received the key is -1 if it cannot be read;
        // resolveRailPosition decides whether to use it or the grid's selection.
        val resolvedPos = resolveRailPosition(gridView, runCatching { viewHolder.itemPosition() }.getOrDefault(-1), event.repeatCount)
        val itemCount = gridView.adapter?.itemCount ?: 0
        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_LEFT -> {
                if (resolvedPos < 0) return false
                // Only a fresh press on the first card leaves the rail. A held key is consumed
                // there, so auto-repeat cannot push focus out into the menu.
                return if (resolvedPos == 0) {
                    if (event.repeatCount == 0) focusHotMenu() else true
                } else {
                    moveFocusTo(gridView, resolvedPos - 1)
                }
            }
            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                if (resolvedPos < 0) return false
                // Right is swallowed on the last card, so focus never leaves the rail to the
                // right.
                return if (resolvedPos < itemCount - 1) {
                    moveFocusTo(gridView, resolvedPos + 1)
                } else {
                    true
                }
            }
            KeyEvent.KEYCODE_DPAD_UP -> {
                // A repeated Up is consumed without moving focus, so only a fresh press goes to
                // the status bar.
                if (event.repeatCount > 0) return true
                return (activity as? HomeActivity)?.focusStatusBar() == true
            }
        }
        return false
    }

    /**
     * False when the activity is not a HomeActivity or has no navigator.
     */
    private fun focusHotMenu(): Boolean = (activity as? HomeActivity)?.focusNavigator?.focusSelected() ?: false

    /**
     * On a fresh press, or when nothing is selected, the position of the card that got the key
     * wins. On held repeats the grid's selection is used. For example, repeat 3, selected 4 and
     * card 2 gives 4; repeat 0, card -1 and selected 2 gives 2; repeat 0, card -1 and selected -1
     * gives -1.
     */
    private fun resolveRailPosition(gridView: HorizontalGridView, viewPosition: Int, repeatCount: Int): Int {
        val selected = gridView.selectedPosition
        if (repeatCount <= 0 || selected < 0) {
            if (viewPosition >= 0) return viewPosition
            if (selected < 0) return -1
        }
        return selected
    }

    /**
     * Returns false only for out-of-range positions. Otherwise it selects the position, remembers
     * it, and returns true even when the focus request has to wait for a posted retry.
     */
    private fun moveFocusTo(gridView: HorizontalGridView, position: Int): Boolean {
        val count = gridView.adapter?.itemCount ?: 0
        if (position < 0 || position >= count) return false
        gridView.selectedPosition = position
        lastAppPos = position
        val holder = gridView.findViewHolderForAdapterPosition(position)
        // The card view may come from the view holder or straight from the layout manager. If it
        // is not laid out yet, the request is posted for after the next layout.
        val target = holder?.itemView ?: gridView.layoutManager?.findViewByPosition(position)
        val focused = target?.requestFocus() == true
        if (!focused) {
            gridView.post { requestRailItemFocus(gridView, position) }
        }
        return true
    }

    /**
     * Like moveFocusTo, but it clamps rather than rejects the position. For example, 9 with 4
     * items becomes 3. It also scrolls before retrying, so an item that is off screen gets laid
     * out.
     */
    private fun focusAppAt(position: Int): Boolean {
        val grid = binding.gridView
        val count = grid.adapter?.itemCount ?: 0
        if (count <= 0) return false
        val target = position.coerceIn(0, count - 1)
        grid.selectedPosition = target
        lastAppPos = target
        val holder = grid.findViewHolderForAdapterPosition(target)
        val targetView = holder?.itemView ?: grid.layoutManager?.findViewByPosition(target)
        val focused = targetView?.requestFocus() == true
        if (!focused) {
            grid.scrollToPosition(target)
            grid.post { requestRailItemFocus(grid, target) }
        }
        return true
    }

    /**
     * A last attempt after layout. If the card still has no view, nothing is focused.
     */
    private fun requestRailItemFocus(grid: HorizontalGridView, position: Int) {
        val target = grid.findViewHolderForAdapterPosition(position)?.itemView
            ?: grid.layoutManager?.findViewByPosition(position)
        target?.requestFocus()
    }

    /**
     * Positive positions are always saved. A 0 is saved only when nothing positive was remembered,
     * and negative positions (no selection) are ignored. For example, with lastAppPos 3, a 0
     * leaves it at 3.
     */
    private fun rememberAppPos(position: Int) {
        if (position > 0) {
            lastAppPos = position
        } else if (position == 0 && lastAppPos <= 0) {
            lastAppPos = 0
        }
    }

    /**
     * The grid's current selection wins only when it lies in 1 until itemCount, because 0 is also
     * the grid's default selection. After that comes the remembered position, and then 0. The
     * result is written back to lastAppPos. For example, with 5 items, selection 0 and lastAppPos
     * 3 the result is 3; with lastAppPos 7 it is 0.
     */
    private fun restorePos(gridView: HorizontalGridView, itemCount: Int): Int {
        val current = gridView.selectedPosition.takeIf { it in 1 until itemCount }
        val saved = lastAppPos.takeIf { it in 0 until itemCount }
        return when {
            current != null -> current
            saved != null -> saved
            else -> 0
        }.also { lastAppPos = it }
    }

    /**
     * Fills in one card and chooses between two layouts: a cover above an info panel, or a cover
     * that fills the whole card when the item has no icon, name or description.
     */
    private fun bindHotCard(cardView: View, item: AppDownloadAM, coverUrl: String, iconUrl: String) {
        val coverView = cardView.findViewById<ImageView>(R.id.cover)
        val coverFallback = cardView.findViewById<View>(R.id.coverFallback)
        val iconView = cardView.findViewById<ImageView>(R.id.icon)
        val iconFallback = cardView.findViewById<TextView>(R.id.fallbackIcon)
        val infoPanel = cardView.findViewById<View>(R.id.infoPanel)
        val title = cardView.findViewById<TextView>(R.id.title)
        val summary = cardView.findViewById<TextView>(R.id.summary)

        UiHelpers.loadImage(coverView, coverFallback, coverUrl, true)

        val hasIcon = !item.iconUrl.isNullOrBlank()
        val hasName = item.name.trim().isNotEmpty()
        val description = item.description?.trim().orEmpty()
        val hasSummary = description.isNotEmpty()
        // The info panel is kept whenever any one of icon, name or summary exists, and layout and
        // corner rounding depend on this same flag.
        val showInfoPanel = hasIcon || hasName || hasSummary
        infoPanel.visibility = if (showInfoPanel) View.VISIBLE else View.GONE
        // Re-anchors the cover, its fallback and the progress bar to the info panel or to the card
        // bottom before the corner shape is chosen.
        coverView.pinCoverAboveInfo(coverFallback, cardView.findViewById(R.id.downloadProgress), showInfoPanel)
        cardView.applyCoverCorners(coverView, coverFallback, showInfoPanel)

        if (hasIcon) {
            // The fallback letter is the first character of the name, or "应" when the name gives
            // none, and it shows until the icon loads.
            val initial = StringUtils.prefix(1, item.name)
            iconFallback.text = if (initial.isEmpty()) "应" else initial
            UiHelpers.loadImage(iconView, iconFallback, iconUrl, false)
        } else {
            iconView.visibility = View.GONE
            iconFallback.visibility = View.GONE
        }

        title.visibility = if (hasName) View.VISIBLE else View.GONE
        title.text = item.name
        summary.visibility = if (hasSummary) View.VISIBLE else View.GONE
        summary.text = description
        title.layoutInfoTexts(summary, hasIcon)
    }

    /**
     * Rounds the cover, its fallback background and the card outline with one shared radius.
     */
    private fun View.applyCoverCorners(coverView: ImageView, coverFallback: View, hasInfo: Boolean) {
        // 20dp is converted to pixels and truncated to a whole number, so every corner uses the
        // same integer radius.
        val radius = Dimens.dp(20f).toInt().toFloat()
        if (coverView is ShapeableImageView) {
            // With an info panel below, only the top corners are rounded so that the cover meets
            // the panel with a straight edge. Without one, all four corners are rounded.
            coverView.shapeAppearanceModel = if (hasInfo) {
                ShapeAppearanceModel.builder()
                    .setTopLeftCorner(CornerFamily.ROUNDED, radius)
                    .setTopRightCorner(CornerFamily.ROUNDED, radius)
                    .setBottomLeftCornerSize(0f)
                    .setBottomRightCornerSize(0f)
                    .build()
            } else {
                ShapeAppearanceModel.builder()
                    .setTopLeftCornerSize(radius)
                    .setTopRightCornerSize(radius)
                    .setBottomRightCornerSize(radius)
                    .setBottomLeftCornerSize(radius)
                    .build()
            }
        }
        // Uses the fallback background whose shape matches the layout that was chosen.
        coverFallback.setBackgroundResource(
            if (hasInfo) R.drawable.hot_app_cover_fallback
            else R.drawable.hot_app_cover_fallback_full
        )
        (this as? RoundClipConstraintLayout)?.setCornerRadius(radius)
        // The card itself is also clipped to a rounded outline with the same radius.
        UiHelpers.roundOutline(this, radius)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            OutlineCompat.enableClip(this)
        }
    }

    /**
     * Applies the same bottom constraint to the cover, its fallback view and the progress bar, and
     * skips any view that is not in a ConstraintLayout.
     */
    private fun View.pinCoverAboveInfo(borderView: View, progressView: View, hasInfo: Boolean) {
        // Exactly one bottom constraint stays set: the view is placed above the info panel when it
        // exists and pinned to the parent bottom when it does not.
        val belowInfo = if (hasInfo) R.id.infoPanel else ConstraintLayout.LayoutParams.UNSET
        val toBottom = if (hasInfo) ConstraintLayout.LayoutParams.UNSET else ConstraintLayout.LayoutParams.PARENT_ID
        for (view in arrayListOf(this, borderView, progressView)) {
            val params = view.layoutParams as? ConstraintLayout.LayoutParams ?: continue
            params.bottomToTop = belowInfo
            params.bottomToBottom = toBottom
            view.layoutParams = params
        }
    }

    private fun TextView.layoutInfoTexts(summary: TextView, hasIcon: Boolean) {
        // Sets the start/end and left/right constraints together for both the title and the
        // summary, so the two texts line up whichever set is in effect.
        for (textView in listOf(this, summary)) {
            val params = textView.layoutParams as ConstraintLayout.LayoutParams
            // With an icon the text starts 16dp after it; without one it starts 18dp inside the
            // info panel.
            if (hasIcon) {
                params.startToEnd = R.id.icon
                params.startToStart = ConstraintLayout.LayoutParams.UNSET
                params.marginStart = Dimens.dp(16f).toInt()
                params.leftToRight = R.id.icon
                params.leftToLeft = ConstraintLayout.LayoutParams.UNSET
                params.leftMargin = Dimens.dp(16f).toInt()
            } else {
                params.startToEnd = ConstraintLayout.LayoutParams.UNSET
                params.startToStart = R.id.infoPanel
                params.marginStart = Dimens.dp(18f).toInt()
                params.leftToRight = ConstraintLayout.LayoutParams.UNSET
                params.leftToLeft = R.id.infoPanel
                params.leftMargin = Dimens.dp(18f).toInt()
            }
            params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            params.marginEnd = Dimens.dp(18f).toInt()
            params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            params.rightMargin = Dimens.dp(18f).toInt()
            // A zero-width match-constraint lets the text fill the space between its start anchor
            // and 18dp from the parent's end.
            params.width = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
            textView.layoutParams = params
        }
        // The summary is kept to one line and ends with an ellipsis.
        summary.maxLines = 1
        summary.ellipsize = TextUtils.TruncateAt.END
        summary.setHorizontallyScrolling(false)
    }

    /** A click on an app card (ClickHandler kind 2): remembers its position and opens or downloads the app. */
    fun handleAppClick(holder: ItemBinding, view: View) {
        // An unreadable position becomes -1 and leaves lastAppPos unchanged.
        val position = runCatching { holder.itemPosition() }.getOrDefault(-1)
        if (position >= 0) lastAppPos = position
        onAppClick(holder.model as AppDownloadAM)
    }
}
