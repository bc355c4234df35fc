/*
 * Shows the home screen's pairing QR code, the three pairing steps and a status overlay, redrawing
 * all of them through render() whenever any of four flows emits: the pair state and the device
 * name from the activity-scoped view model, the network state, and the pair phase from
 * PrivateCastController. onCreateView builds the binding by looking up each required view, and
 * onResume/onPause switch the view model on and off. The collectors run only while the view is at
 * least STARTED. render keeps the last pair URL, frame background and overlay state in fields, so
 * the costly QR bitmap and drawable changes happen only when their inputs change. bindSteps,
 * setStatusOverlay and applyStatusStyle each fill one part of the screen.
 */
package com.sydavex.cast.ui.home.fragment

import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.sydavex.cast.cast.PairPhase
import com.sydavex.cast.data.model.HomeNavItem
import com.sydavex.cast.data.model.NetworkUiState
import com.sydavex.cast.secret.R
import com.sydavex.cast.ui.home.HomeActivity
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import unnamed.CastSessionViewModel
import unnamed.DrawableLoader
import unnamed.Errors
import unnamed.FragmentHomeScanCastBinding
import unnamed.PermissionState
import unnamed.PrivateCastController
import unnamed.ThemeColors
import androidx.viewbinding.ViewBindings as ViewFinder
import unnamed.generateQrCode

/**
 * 首页「扫码投屏」：展示配对二维码与配对步骤。
 */
class ScanCastFragment : BaseHomeFragment() {

    /**
     * Non-null only from a successful onCreateView until onDestroyView; render, the fade end
     * action, updateOfflineLayout and focusContent all check it before touching views.
     */
    private var _binding: FragmentHomeScanCastBinding? = null
    /**
     * Throws if read while _binding is null, so only use it inside the view's lifetime or after a
     * null check.
     */
    private val binding get() = _binding!!
    private val viewModel: CastSessionViewModel by activityViewModels()
    /**
     * URL whose bitmap is currently in qrCode, empty when none; it lets render skip regenerating
     * the same QR and keep an old QR on screen while a new URL loads.
     */
    private var lastPairUrl = ""
    /**
     * Null means the frame background has not been set yet, so the first render always sets it.
     */
    private var lastFrameOffline: Boolean? = null
    /**
     * Whether setStatusOverlay last showed the overlay; the hide path uses it to choose between a
     * fade and an instant hide.
     */
    private var lastOverlay: Boolean? = null
    private var deviceName = ""
    /**
     * Latest network state from monitorState; bindSteps, wifiSsid and render's offline branch read
     * it, and it stays null until the first emission.
     */
    private var network: NetworkUiState? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view = inflater.inflate(R.layout.fragment_home_scan_cast, container, false)
        // 逐个查找布局中的必需控件，缺失时报告对应的资源名
        var missingId = R.id.deviceName
        // The labeled block lets `return@lookup` leave only the block and fall through to
        // Errors.raise. Several lookups are checked but not kept, because the binding constructor
        // does not take them.
        run lookup@{
            val deviceNameView = ViewFinder.findChildViewById<TextView>(view, R.id.deviceName) ?: return@lookup
            missingId = R.id.error
            val error = ViewFinder.findChildViewById<TextView>(view, R.id.error) ?: return@lookup
            missingId = R.id.footerContainer
            ViewFinder.findChildViewById<LinearLayout>(view, R.id.footerContainer) ?: return@lookup
            missingId = R.id.footerHint
            val footerHint = ViewFinder.findChildViewById<TextView>(view, R.id.footerHint) ?: return@lookup
            missingId = R.id.hint
            val hint = ViewFinder.findChildViewById<TextView>(view, R.id.hint) ?: return@lookup
            missingId = R.id.loading
            val loading = ViewFinder.findChildViewById<ProgressBar>(view, R.id.loading) ?: return@lookup
            missingId = R.id.offlineContainer
            val offlineContainer =
                ViewFinder.findChildViewById<LinearLayout>(view, R.id.offlineContainer) ?: return@lookup
            missingId = R.id.qrBottomSlot
            ViewFinder.findChildViewById<LinearLayout>(view, R.id.qrBottomSlot) ?: return@lookup
            missingId = R.id.qrCode
            val qrCode = ViewFinder.findChildViewById<ImageView>(view, R.id.qrCode) ?: return@lookup
            missingId = R.id.qrFrame
            val qrFrame = ViewFinder.findChildViewById<FrameLayout>(view, R.id.qrFrame) ?: return@lookup
            missingId = R.id.qrOfflineMask
            val qrOfflineMask = ViewFinder.findChildViewById<View>(view, R.id.qrOfflineMask) ?: return@lookup
            missingId = R.id.qrStatus
            val qrStatus = ViewFinder.findChildViewById<LinearLayout>(view, R.id.qrStatus) ?: return@lookup
            missingId = R.id.qrStatusDesc
            val qrStatusDesc = ViewFinder.findChildViewById<TextView>(view, R.id.qrStatusDesc) ?: return@lookup
            missingId = R.id.qrStatusIcon
            val qrStatusIcon =
                ViewFinder.findChildViewById<AppCompatImageView>(view, R.id.qrStatusIcon) ?: return@lookup
            missingId = R.id.qrStatusTitle
            val qrStatusTitle = ViewFinder.findChildViewById<TextView>(view, R.id.qrStatusTitle) ?: return@lookup
            missingId = R.id.refreshQr
            val refreshQr = ViewFinder.findChildViewById<TextView>(view, R.id.refreshQr) ?: return@lookup
            missingId = R.id.retry
            val retry = ViewFinder.findChildViewById<TextView>(view, R.id.retry) ?: return@lookup
            missingId = R.id.step1Prefix
            val step1Prefix = ViewFinder.findChildViewById<TextView>(view, R.id.step1Prefix) ?: return@lookup
            missingId = R.id.step2
            val step2 = ViewFinder.findChildViewById<TextView>(view, R.id.step2) ?: return@lookup
            missingId = R.id.step2Badge
            ViewFinder.findChildViewById<TextView>(view, R.id.step2Badge) ?: return@lookup
            missingId = R.id.step3Prefix
            val step3Prefix = ViewFinder.findChildViewById<TextView>(view, R.id.step3Prefix) ?: return@lookup
            missingId = R.id.steps
            ViewFinder.findChildViewById<LinearLayout>(view, R.id.steps) ?: return@lookup
            missingId = R.id.title
            val title = ViewFinder.findChildViewById<TextView>(view, R.id.title) ?: return@lookup
            missingId = R.id.wifiName
            val wifiName = ViewFinder.findChildViewById<TextView>(view, R.id.wifiName) ?: return@lookup
            // The cast requires the inflated root to be a ConstraintLayout.
            _binding = FragmentHomeScanCastBinding(
                view as ConstraintLayout,
                deviceNameView, error, footerHint, hint, loading, offlineContainer,
                qrCode, qrFrame, qrOfflineMask, qrStatus, qrStatusDesc,
                qrStatusIcon, qrStatusTitle, refreshQr, retry, step1Prefix,
                step2, step3Prefix, title, wifiName,
            )
            return binding.root
        }
        // Reached only when one of the lookups above returned null.
        Errors.raise("Missing required view with ID: " + view.resources.getResourceName(missingId))
        return null
    }

    override fun onDestroyView() {
        _binding = null
        // Resetting these caches makes the first render of a recreated view draw the QR bitmap and
        // set the frame background again.
        lastPairUrl = ""
        lastFrameOffline = null
        super.onDestroyView()
    }

    override fun onPause() {
        // Paired with onResume, so the view model is enabled only while this fragment is resumed.
        viewModel.setEnabled(false)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        viewModel.setEnabled(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // tooltipText exists only from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            binding.root.tooltipText = null
            binding.refreshQr.tooltipText = null
            binding.retry.tooltipText = null
        }
        // 根布局本身不参与焦点
        binding.root.isFocusable = false
        // Title from the tab argument: exactly "私密投屏" uses the string resource, any other title
        // has "私密" replaced with "安全" (e.g. "私密会议" becomes "安全会议"), and an empty result leaves the
        // layout's own title.
        val tab = arguments?.getSerializable("extra_tab") as? HomeNavItem
        val rawTitle = tab?.title?.trim().orEmpty()
        val title = when {
            rawTitle == "私密投屏" -> getString(R.string.home_scan_title)
            else -> rawTitle.replace("私密", "安全")
        }
        if (title.isNotEmpty()) {
            binding.title.text = title
        }

        // Consumes only a DPAD_UP key-down, and only when the host is a HomeActivity whose
        // focusStatusBar() returns true; otherwise it returns false and normal focus search moves
        // focus.
        val focusUp = View.OnKeyListener { _, keyCode, event ->
            event.action == KeyEvent.ACTION_DOWN &&
                keyCode == KeyEvent.KEYCODE_DPAD_UP &&
                (activity as? HomeActivity)?.focusStatusBar() == true
        }
        binding.retry.setOnKeyListener(focusUp)
        binding.refreshQr.setOnKeyListener(focusUp)

        // Retry and refresh make the same discovery call.
        binding.retry.setOnClickListener { CastSessionViewModel.startDiscovery(viewModel, null, null, 7) }
        binding.refreshQr.setOnClickListener { CastSessionViewModel.startDiscovery(viewModel, null, null, 7) }

        // repeatOnLifecycle cancels the four collectors when the view stops and restarts them on
        // start. Each one calls render, which reads the current pair state and phase itself, so
        // any single emission redraws the whole screen.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.permissionStateAlias.collectLatest { render() }
                }
                launch {
                    PrivateCastController.phaseFlow.collectLatest { render() }
                }
                launch {
                    viewModel.monitorState.collectLatest { n ->
                        network = n as NetworkUiState
                        render()
                    }
                }
                launch {
                    viewModel.deviceState.collectLatest { d ->
                        deviceName = d as String
                        render()
                    }
                }
            }
        }
    }

    /**
     * Derives every visible state from the current pair state, phase and network. idle means
     * offline, or no URL while not loading. Example: blank URL with loading true gives idle false,
     * so the spinner shows; blank URL with loading false gives idle true, so the offline container
     * and mask show.
     */
    private fun render() {
        if (_binding == null) return
        val ui = viewModel.permissionStateAlias.value as PermissionState
        val castPhase = PrivateCastController.phaseFlow.value
        val url = ui.pairUrl
        val loading = ui.loading
        val offline = ui.offline
        val hasQr = url.isNotBlank() && !offline
        val scanned = castPhase == PairPhase.SCANNED
        val authorized = castPhase == PairPhase.AUTHORIZED
        val idle = offline || (!hasQr && !loading)

        // The spinner shows only on a first load; when lastPairUrl is still set, the old QR stays
        // visible instead of a spinner.
        binding.loading.visibility =
            if (loading && !hasQr && lastPairUrl.isBlank()) View.VISIBLE else View.GONE
        binding.offlineContainer.visibility =
            if (idle && !scanned && !authorized && !loading) View.VISIBLE else View.GONE
        binding.error.visibility = View.GONE
        binding.error.text = null

        // idle 时隐藏二维码并显示离线蒙层
        binding.qrCode.visibility =
            if ((hasQr || lastPairUrl.isNotBlank()) && !idle) View.VISIBLE else View.GONE
        binding.qrOfflineMask.visibility =
            if (idle && !scanned && !authorized) View.VISIBLE else View.GONE
        // 已扫码/已确认且非 idle 时显示状态蒙层
        val showStatusOverlay = (scanned || authorized) && !idle
        setStatusOverlay(showStatusOverlay)
        binding.refreshQr.visibility = View.VISIBLE
        binding.refreshQr.isEnabled = true

        // The background is reset only when this flag flips, not on every render.
        val showFrameOffline = idle && !scanned && !authorized
        if (lastFrameOffline != showFrameOffline) {
            lastFrameOffline = showFrameOffline
            binding.qrFrame.setBackgroundResource(
                if (showFrameOffline) R.drawable.home_qr_offline_bg
                else R.drawable.home_qr_frame,
            )
        }

        // A bitmap is generated only for a new URL. While loading with no URL and not idle,
        // lastPairUrl is kept so the old QR remains shown.
        if (hasQr && !idle) {
            if (url != lastPairUrl) {
                lastPairUrl = url
                val level = ErrorCorrectionLevel.M
                // First tries a 1024-pixel code with the logo at error-correction level M, and
                // falls back to one without the logo if that returns null.
                val bmp = url.generateQrCode(
                    1024,
                    margin = 1,
                    addLogo = true,
                    level = level,
                ) ?: url.generateQrCode(
                    1024,
                    margin = 1,
                    addLogo = false,
                    level = level,
                )
                binding.qrCode.setImageBitmap(bmp)
            }
        } else if (idle) {
            // Clearing it makes the next URL regenerate its bitmap and lets the first-load spinner
            // show again.
            lastPairUrl = ""
        }

        bindSteps(castPhase)

        // Authorized is checked before scanned, and both win over offline for the texts. The
        // offline branch also fires when the network type is -1 even though the pair state says
        // online.
        when {
            authorized -> {
                binding.qrStatusTitle.setText(R.string.home_scan_ok_title)
                binding.qrStatusDesc.setText(R.string.home_scan_ok_desc)
                binding.hint.setText(R.string.home_scan_hint_ok)
                binding.footerHint.setText(R.string.home_scan_footer_ok)
                applyStatusStyle(R.drawable.ic_pair_ok, R.color.home_scan_ok, bold = true, stepActive = true)
            }
            scanned -> {
                binding.qrStatusTitle.setText(R.string.home_scan_scanned_title)
                binding.qrStatusDesc.setText(R.string.home_scan_scanned_desc)
                binding.hint.setText(R.string.home_scan_hint_scanned)
                binding.footerHint.setText(R.string.home_scan_footer)
                applyStatusStyle(R.drawable.ic_pair_scanned, R.color.home_scan_scanned, bold = true, stepActive = true)
            }
            // 网络类型 -1 表示无网络
            offline || network?.type == -1 -> {
                binding.hint.setText(R.string.home_scan_hint_offline)
                binding.footerHint.setText(R.string.home_scan_footer)
                applyStatusStyle(R.drawable.ic_pair_offline, R.color.home_scan_offline, bold = false, stepActive = false)
            }
            else -> {
                binding.hint.setText(R.string.home_scan_hint)
                binding.footerHint.setText(R.string.home_scan_footer)
                applyStatusStyle(R.drawable.ic_pair_scan, R.color.home_scan_wait, bold = false, stepActive = false)
            }
        }
    }

    /**
     * Step 1 text depends on the network type; the Wi-Fi name is shown only when wifiSsid()
     * returns a usable SSID, which needs type 2.
     */
    private fun bindSteps(castPhase: PairPhase) {
        val wifi = wifiSsid()
        when (network?.type) {
            // 无网络
            -1 -> {
                binding.step1Prefix.setText(R.string.home_scan_step_1_offline)
                binding.wifiName.visibility = View.GONE
            }
            // 有线网络
            9 -> {
                binding.step1Prefix.setText(R.string.home_scan_step_1_ethernet)
                binding.wifiName.visibility = View.GONE
            }
            else -> {
                binding.step1Prefix.setText(R.string.home_scan_step_1)
                // The text is still set (to empty) so that a hidden label keeps no stale SSID.
                if (wifi.isNullOrBlank()) {
                    binding.wifiName.visibility = View.GONE
                    binding.wifiName.text = wifi.orEmpty()
                } else {
                    binding.wifiName.visibility = View.VISIBLE
                    binding.wifiName.text = wifi
                }
            }
        }
        // Step 2 follows the pair phase; any other phase uses the default wording.
        binding.step2.setText(
            when (castPhase) {
                PairPhase.AUTHORIZED -> R.string.home_scan_step_2_ok
                PairPhase.SCANNED -> R.string.home_scan_step_2_scanned
                else -> R.string.home_scan_step_2
            },
        )
        binding.step3Prefix.setText(R.string.home_scan_step_3)
        // A blank device name hides the label instead of showing an empty line.
        val name = deviceName.trim()
        binding.deviceName.visibility = if (name.isNotEmpty()) View.VISIBLE else View.GONE
        binding.deviceName.text = name
    }

    /**
     * [visible] 为 true 时立即显示状态蒙层；false 时若此前已显示则淡出后置为 [View.GONE]，否则直接隐藏。
     */
    private fun setStatusOverlay(visible: Boolean) {
        val overlay = binding.qrStatus
        if (visible) {
            // Cancelling a running fade stops it from finishing at alpha 0 and hiding the overlay
            // after it has been shown again.
            overlay.animate().cancel()
            overlay.alpha = 1f
            overlay.visibility = View.VISIBLE
            lastOverlay = true
            return
        }
        val wasVisible = lastOverlay == true
        // Already hidden and not tracked as shown, so there is nothing to do.
        if (!wasVisible && overlay.visibility != View.VISIBLE) return
        // A fade happens only when the overlay was both tracked as shown and actually visible; a
        // visible overlay not shown by this method is hidden at once.
        val fadeOut = wasVisible && overlay.visibility == View.VISIBLE
        lastOverlay = false
        if (!fadeOut) {
            overlay.animate().cancel()
            overlay.visibility = View.GONE
            overlay.alpha = 1f
            return
        }
        overlay.animate().cancel()
        overlay.animate()
            .alpha(0f)
            .setDuration(420L)
            .withEndAction {
                // The end action runs 420 ms later, so it rechecks that the view still exists and
                // that the phase has not gone back to scanned or authorized.
                if (_binding == null) return@withEndAction
                val phase = PrivateCastController.phaseFlow.value
                if (phase == PairPhase.SCANNED || phase == PairPhase.AUTHORIZED) return@withEndAction
                overlay.visibility = View.GONE
                // Alpha is restored so that the next time the overlay is made visible it is
                // opaque.
                overlay.alpha = 1f
            }
            .start()
    }

    /**
     * Colours the icon, status title and both hints with the accent; step 2 gets the accent and
     * bold only when stepActive, otherwise the waiting colour.
     */
    private fun applyStatusStyle(
        @DrawableRes iconRes: Int,
        @ColorRes colorRes: Int,
        bold: Boolean,
        stepActive: Boolean,
    ) {
        val accent = ThemeColors.getColor(requireContext(), colorRes)
        val muted = ThemeColors.getColor(requireContext(), R.color.home_scan_wait)
        binding.qrStatusIcon.tintIcon(iconRes, accent)
        binding.qrStatusTitle.setTextColor(accent)
        binding.qrStatusTitle.paint.isFakeBoldText = bold
        binding.hint.setTextColor(accent)
        binding.footerHint.setTextColor(accent)
        binding.step2.setTextColor(if (stepActive) accent else muted)
        binding.step2.paint.isFakeBoldText = stepActive
    }

    private fun ImageView.tintIcon(@DrawableRes iconRes: Int, @ColorInt color: Int) {
        setImageDrawable(DrawableLoader.getDrawable(context, iconRes))
        // SRC_IN replaces the drawable's colours with color while keeping its alpha shape.
        setColorFilter(color, PorterDuff.Mode.SRC_IN)
    }

    /**
     * Returns an SSID only for network type 2. The title is trimmed of spaces and then of quotes,
     * so "\"HomeNet\"" gives HomeNet, and empty, "Wi-Fi" and anything containing "unknown" (such
     * as "<unknown ssid>") give null.
     */
    private fun wifiSsid(): String? {
        val n = network ?: return null
        // 网络类型 2 表示 Wi-Fi
        if (n.type != 2) return null
        return n.title.trim().trim('"')
            .takeIf {
                it.isNotEmpty() &&
                    !it.equals("Wi-Fi", ignoreCase = true) &&
                    !it.contains("unknown", ignoreCase = true)
            }
    }

    /** Lays the offline container out again (posted as DeferredRunnable kind 6) while the view exists. */
    fun updateOfflineLayout(container: LinearLayout) {
        if (_binding != null) container.requestLayout()
    }

    /**
     * Returns true when focus moved: it tries refreshQr first, then retry only if retry is visible
     * and every ancestor is shown.
     */
    fun focusContent(): Boolean {
        if (_binding == null) return false
        return (binding.refreshQr.isShown && binding.refreshQr.requestFocus()) ||
            (binding.retry.visibility == View.VISIBLE && binding.retry.isShown && binding.retry.requestFocus())
    }
}
