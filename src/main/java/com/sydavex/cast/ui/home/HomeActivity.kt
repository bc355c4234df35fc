/*
 * Builds a home screen from a view binding, with a pager that starts hidden at alpha 0, a side
 * menu controller and a focus navigator that shares the pager and status bar. Input is routed by
 * checking, in order, the tip overlay (tipDialog), then the plain overlay (overlayView), then the
 * focus navigator; the key, back and touch handlers all read these same two fields. The pager
 * appears only through showPager, and updateContent calls it only after contentReady and
 * statusReady are both set. A splash hook set in onCreate is released exactly once by
 * dismissSplash, either when the pager shows or when a 2500 ms timer fires. Since onCreate can
 * return early or throw before binding is assigned, later callbacks check binding.isInitialized
 * before touching views.
 */
package com.sydavex.cast.ui.home

import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.activity.viewModels
import com.sydavex.cast.secret.R as SecretR
import java.io.PrintWriter
import java.io.StringWriter
import unnamed.ActivityHomeBinding
import unnamed.ArrayPrimitiveIterator
import unnamed.BaseActivity
import unnamed.DataTypeBase
import unnamed.DeviceNameConfigKt
import unnamed.Callback
import unnamed.ClickDispatcher
import unnamed.DialogBuilder
import unnamed.HomeClickListener
import unnamed.HomeFlowLambda
import unnamed.HomeLaunchLambda
import unnamed.CastSessionState
import unnamed.CastSessionViewModel as HomeViewModel
import unnamed.FeatureUiState
import unnamed.NotificationAccess
import unnamed.DrawableLoader
import unnamed.PermissionRequester
import unnamed.ServiceLocator
import unnamed.StatusHolder
import unnamed.TimestampUtils
import unnamed.TipOverlay
import unnamed.UiRunner
import unnamed.ValueInfo

class HomeActivity : BaseActivity() {

    lateinit var binding: ActivityHomeBinding

    /**
     * Built when the activity object is constructed, before onCreate; onPostResume calls
     * requestPermissions on it at every resume.
     */
    private val initHelper = PermissionRequester(this, Callback(0, this))
    /**
     * Lazily created on first access through getViewModel or viewModel, which both return this
     * same instance.
     */
    private val viewModelLazy by viewModels<HomeViewModel>()

    private var pagerAdapter: HomePagerAdapter? = null
    var isReady = false
    /**
     * Set only by showPager on its animated path; it stops repeat calls and lets onResume decide
     * whether to try restoring focus.
     */
    private var isPagerShown = false
    /**
     * One-shot flag for dismissSplash; setupPreDraw also sets it on API 19 and lower so that no
     * splash work runs there.
     */
    private var isDismissed = false
    private var preDrawListener: ViewTreeObserver.OnPreDrawListener? = null
    private val hideSplashTask = Runnable {
        dismissSplash()
    }
    /**
     * One-shot request read and cleared by onResume, which then restores focus after the next
     * layout pass.
     */
    var pendingFocusRestore = false

    var animateEnabled: Boolean = true
    var overlayView: LinearLayout? = null
    var tipDialog: TipOverlay? = null
    var backAction: (() -> Unit)? = null
    var surface: Surface? = null

    val hideOverlayTask = Runnable {
        tipDialog?.hintText?.visibility = View.GONE
    }

    private var sideMenuController: HomeSideMenuController? = null
    var focusNavigator: HomeFocusNavigator? = null
    /**
     * Time of the last back press that reached the double-press check in onBackPressed; 0 means
     * none yet.
     */
    private var lastBackPressTime = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        // Any Throwable, including one from super.onCreate, is caught and shown in a dialog whose
        // message is the stack trace, so the activity stays open even if it was only partly built.
        try {
            super.onCreate(savedInstanceState)
            // Returning here leaves binding unassigned, which is why onDestroy, onKeyDown,
            // dispatchKeyEvent and showPager check isInitialized.
            if (isFinishing) return

            binding = ActivityHomeBinding.inflate(layoutInflater)
            setContentView(binding.rootLayout)

            // Must run after setContentView, since it registers the pre-draw listener on
            // binding.rootLayout.
            setupPreDraw()

            // Hide menu initially, show pager directly
            binding.menuGrid.visibility = View.GONE
            binding.viewPager.visibility = View.VISIBLE
            // The pager is laid out but transparent; showPager sets alpha back to 1.
            binding.viewPager.alpha = 0f

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                DataTypeBase.configureForOreo(binding.viewPager)
            }

            pagerAdapter = HomePagerAdapter(this)
            binding.viewPager.adapter = pagerAdapter

            val controller = HomeSideMenuController(
                binding.menuGrid, binding.viewPager, pagerAdapter
                    ?: error("pagerAdapter")
            )
            sideMenuController = controller
            focusNavigator = HomeFocusNavigator(
                binding.statusBar, controller,
                binding.viewPager, navigationHost()
            )

            binding.statusBar.initialize()

            window.decorView.viewTreeObserver.addOnGlobalFocusChangeListener { oldFocus, newFocus ->
            }

            ArrayPrimitiveIterator.statusIconStyle()
            binding.settingsButton.apply {
                contentDescription = context.getString(SecretR.string.home_status_setting)
                setImageDrawable(DrawableLoader.getDrawable(context, SecretR.drawable.ic_settings_gear))
                setOnClickListener(ClickDispatcher(9, this))
            }

            binding.settingsButton.setOnClickListener(HomeClickListener(this, 0))
            binding.actionButton.setOnClickListener(HomeClickListener(this, 1))
            binding.primaryTextButton.setOnClickListener(HomeClickListener(this, 2))
            binding.secondaryTextButton.setOnClickListener(HomeClickListener(this, 3))

            ValueInfo.launch(
                ArrayPrimitiveIterator.scopeOf(this), null, null,
                HomeLaunchLambda(this, null, 0), 3
            )
            ValueInfo.launch(
                ArrayPrimitiveIterator.scopeOf(this), null, null,
                HomeLaunchLambda(this, null, 1), 3
            )
            ValueInfo.launch(
                ArrayPrimitiveIterator.scopeOf(this), null, null,
                HomeFlowLambda(this, null, 0), 3
            )
            ValueInfo.launch(
                ArrayPrimitiveIterator.scopeOf(this), null, null,
                HomeFlowLambda(this, null, 1), 3
            )

            // Called after the four coroutines above are launched in the activity's scope.
            getViewModel().startMonitoring()

            val manager = ServiceLocator(this)
            StatusHolder(this, manager).startInBackground()
        } catch (e: Throwable) {
            DialogBuilder(this).apply {
                params.title = "启动失败"
                params.message = StringWriter().also { e.printStackTrace(PrintWriter(it)) }.toString()
            }.create().show()
        }
    }

    override fun onResume() {
        super.onResume()
        DeviceNameConfigKt.onHomeResumed()

        val g = getViewModel()
        g.refreshAll()

        // 检查登录状态，决定何时加载数据
        if ((g.featureState.value as FeatureUiState).scanEnabled) {
            val profile = (g.sessionState.value as CastSessionState).session
            if (profile != null) {
                // 有本地数据，检查是否过期
                if (TimestampUtils.isExpired(profile.expiresAt)) {
                    g.refreshSession(false)
                }
            } else {
                // 无缓存，使用缓存优先加载
                g.refreshSession(false)
            }
        }

        val g2 = getViewModel()
        // State is read again after the refresh above; when it reports an error, refreshSession is
        // called with true.
        if ((g2.featureState.value as FeatureUiState).scanEnabled) {
            val column = g2.sessionState.value as CastSessionState
            if (column.hasError) {
                g2.refreshSession(true)
            }
        }

        if (pendingFocusRestore) {
            pendingFocusRestore = false
            // Posting waits for the next layout pass, so the views exist before focus is moved.
            binding.rootLayout.post { restoreFocusIfLost() }
        } else if (isPagerShown && currentFocus == null) {
            // Restore focus after returning from sub-activity
            binding.rootLayout.post { restoreFocusIfLost() }
            // Delayed retry for Leanback ListRowView
            binding.rootLayout.postDelayed(
                { restoreFocusIfLost() }, 280
            )
        }
    }

    override fun onPostResume() {
        super.onPostResume()
        val compatManager = NotificationAccess(this)
        compatManager.notificationManager.cancel(null, 4102)

        // API 19 and lower also get a cancel-all request for this package, on top of cancelling
        // the single notification.
        if (Build.VERSION.SDK_INT <= 19) {
            val request = NotificationAccess.CancelAll(packageName)
            compatManager.enqueue(request)
        }
        initHelper.requestPermissions()
    }

    override fun onStop() {
        super.onStop()
        backAction?.invoke()
    }

    override fun onDestroy() {
        // dismissSplash reads binding, so it is skipped when onCreate never assigned it.
        if (::binding.isInitialized) {
            dismissSplash()
        }
        sideMenuController?.release()
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // While the tip overlay is up, keys skip the focus navigator and go straight to the
        // default handling.
        if (tipDialog != null) return super.onKeyDown(keyCode, event)

        // With nothing focused, the focused view inside the status bar is used, so the navigator
        // still gets a starting point.
        val focus = currentFocus ?: if (::binding.isInitialized) binding.statusBar.findFocus() else null
        if (focusNavigator?.handleKey(focus, event) == true) return true
        return super.onKeyDown(keyCode, event)
    }

    /**
     * While the tip overlay is up, only BACK is intercepted: the down event is eaten and the up
     * event runs backAction, so the handler fires once per press.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (tipDialog != null) {
            if (event.keyCode != KeyEvent.KEYCODE_BACK) return super.dispatchKeyEvent(event)
            if (event.action == KeyEvent.ACTION_UP) {
                backAction?.invoke()
                return true
            }
            return true
        }

        // Checked only after tipDialog, so the tip overlay takes priority when both are set.
        if (overlayView != null) {
            // The overlay swallows back, D-pad and enter keys
            if (event.keyCode == KeyEvent.KEYCODE_BACK || event.keyCode in KeyEvent.KEYCODE_DPAD_UP..KeyEvent.KEYCODE_DPAD_CENTER || event.keyCode == KeyEvent.KEYCODE_ENTER) {
                if (event.keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.action == KeyEvent.ACTION_UP) {
                        // With tipDialog null and overlayView set, onBackPressed removes the
                        // overlay.
                        onBackPressed()
                        return true
                    }
                    return true
                }
                // The D-pad range covers up, down, left, right and center; all of them, plus
                // enter, are consumed without ever reaching the focus navigator.
                return true
            }
        }

        val focus = currentFocus ?: if (::binding.isInitialized) binding.statusBar.findFocus() else null
        if (focusNavigator?.handleKey(focus, event) == true) return true

        return super.dispatchKeyEvent(event)
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Each touch shows the hint and restarts the 3500 ms hide timer, so it hides 3.5 s after
        // the last touch rather than the first.
        if (event.actionMasked == MotionEvent.ACTION_DOWN && tipDialog != null) {
            val textView = tipDialog!!.hintText
            textView.visibility = View.VISIBLE
            textView.removeCallbacks(hideOverlayTask)
            textView.postDelayed(hideOverlayTask, 3500)
        }
        return super.dispatchTouchEvent(event)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (tipDialog != null) {
            backAction?.invoke()
            return
        }

        if (overlayView != null) {
            removeOverlay()
            return
        }

        // Example: a press at 10000 ms with lastBackPressTime 0 shows the toast; a second press at
        // 12000 ms is 2000 ms later (not above 3000), so the task goes to back. A gap of exactly
        // 3000 ms counts as a second press.
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastBackPressTime > 3000) {
            val msg = getString(SecretR.string.double_back_tip)
            UiRunner.showToast(this, msg)
            lastBackPressTime = currentTime
        } else {
            lastBackPressTime = currentTime
            // If the task cannot be moved to back, the default back handling runs instead.
            if (!moveTaskToBack(true)) {
                super.onBackPressed()
            }
        }
    }

    fun getViewModel(): HomeViewModel {
        return viewModelLazy
    }

    fun viewModel(): HomeViewModel = getViewModel()

    /** The side menu, read by the home view updater. */
    val sideMenu: HomeSideMenuController
        get() = sideMenuController ?: error("sideMenu")

    // Set by the home view updater: nav items were loaded once, pages are set up, the status bar was drawn.
    var navInitialized = false
    var contentReady = false
    var statusReady = false

    /** The pages are set up; they show once the status bar is ready too. */
    fun updateContent() {
        contentReady = true
        if (statusReady) showPager()
    }

    private fun navigationHost() = supportFragmentManager

    fun focusStatusBar(): Boolean {
        // Returns false when the navigator was never created.
        return focusNavigator?.statusBar?.requestDeviceFocus() ?: false
    }

    fun removeOverlay() {
        // Does nothing when no overlay is set; the field is cleared even if the view has no
        // ViewGroup parent.
        val view = overlayView ?: return
        val parent = view.parent
        val group = if (parent is ViewGroup) parent else null
        group?.removeView(view)
        overlayView = null
    }

    fun setupPreDraw() {
        if (Build.VERSION.SDK_INT <= 19) {
            isDismissed = true
            return
        }
        // Keeps the setup idempotent, so a second call neither adds a listener nor posts a timer.
        if (preDrawListener != null) return
        // The listener returns true, so it never cancels a draw; it stays registered until
        // dismissSplash removes it.
        val listener = ViewTreeObserver.OnPreDrawListener { true }
        preDrawListener = listener
        binding.rootLayout.viewTreeObserver.addOnPreDrawListener(listener)
        // If dismissSplash has not been called by then, this timer calls it after 2500 ms.
        binding.rootLayout.postDelayed(hideSplashTask, 2500)
    }

    fun dismissSplash() {
        if (isDismissed) return
        isDismissed = true

        // Cancels the 2500 ms timer, so a dismissal that comes first stops it from running again.
        binding.rootLayout.removeCallbacks(hideSplashTask)
        val save = preDrawListener
        val observer = binding.rootLayout.viewTreeObserver
        // Removing a listener from a ViewTreeObserver that is no longer alive throws, hence the
        // isAlive check.
        if (save != null && observer.isAlive) {
            observer.removeOnPreDrawListener(save)
        }
        preDrawListener = null
        binding.rootLayout.invalidate()
    }

    fun showPager() {
        if (isPagerShown) return

        // 防护：binding 未初始化时不执行
        if (!::binding.isInitialized) return

        // With animation disabled the pager is hidden rather than shown, and isPagerShown stays
        // false, so later calls run this branch again.
        if (!animateEnabled) {
            binding.viewPager.visibility = View.GONE
            dismissSplash()
            return
        }

        isPagerShown = true

        binding.menuGrid.visibility = View.GONE
        binding.viewPager.visibility = View.VISIBLE
        // Cancels any running pager animation so it cannot override the alpha set below.
        binding.viewPager.animate().cancel()
        binding.viewPager.alpha = 1f
        dismissSplash()
    }

    fun restoreFocusIfLost() {
        val navigator = focusNavigator ?: return
        // Acts only when nothing has focus; if the navigator cannot restore focus, the status bar
        // is asked to take it, and that result is ignored.
        if (currentFocus == null && !navigator.restoreFocus()) {
            navigator.statusBar.requestDeviceFocus()
        }
    }
}
