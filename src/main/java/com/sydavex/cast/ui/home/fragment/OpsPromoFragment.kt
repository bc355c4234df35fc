/*
 * Shows one promo cover image and, when the user confirms on it, either opens the promoted app or
 * downloads and installs it. The nav item read in onCreate drives both the cover shown in
 * onViewCreated and what onConfirm does. Confirming by key, by click or through handleClick all
 * end in onConfirm. onConfirm opens the app if its package is installed; otherwise it calls
 * startDownload. startDownload runs the download in the view lifecycle scope and reports progress
 * through an overlay that is shown and hidden only while a binding exists.
 */
package com.sydavex.cast.ui.home.fragment

import android.graphics.Outline
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.CreationExtras
import com.bumptech.glide.Glide
import com.sydavex.cast.data.model.AppDownloadAM
import com.sydavex.cast.data.model.HomeNavItem
import com.sydavex.cast.secret.R
import com.sydavex.cast.ui.home.HomeActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.ApkDownloader
import unnamed.FragmentHomeOpsBinding
import unnamed.applyCornerRadius
import unnamed.install
import unnamed.open
import unnamed.showToast
import unnamed.versionCode

/**
 * Single-image ops bulletin showing [HomeNavItem.coverUrl].
 * Confirming on the content opens the target app if it is already installed;
 * otherwise the app is downloaded and then installed.
 */
class OpsPromoFragment : BaseHomeFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is non-null only while the view
     * exists.
     */
    private var _binding: FragmentHomeOpsBinding? = null
    /**
     * Throws if read while _binding is null, so code that can run after the view is destroyed
     * checks _binding first.
     */
    private val binding get() = _binding!!

    /** Downloader created lazily from the application context. */
    internal val downloader: ApkDownloader
        by lazy(LazyThreadSafetyMode.NONE) {
            // Needs the fragment to be attached on first access, because requireContext throws
            // otherwise.
            ApkDownloader(requireContext().applicationContext)
        }

    /**
     * Stays null if the arguments lack a HomeNavItem, and then onConfirm does nothing.
     */
    private var nav: HomeNavItem? = null

    /**
     * View models built through the default factory receive no extras, so they do not get this
     * fragment's arguments.
     */
    override val defaultViewModelCreationExtras: CreationExtras
        get() = CreationExtras.Empty

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The safe cast yields null both when the key is absent and when the stored value is of
        // another type.
        nav = arguments?.getSerializable("extra_tab") as? HomeNavItem
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentHomeOpsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Cleared before super so the binding is not held after the view is torn down.
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.root.tag = "static_focus_border"

        val radiusPx = resources.getDimension(R.dimen.home_content_panel_radius)
        binding.root.setCornerRadius(radiusPx)

        applyCornerRadius(binding.cover, radiusPx)
        // Turns off the system focus highlight from API 26 on, so it is not drawn over the rounded
        // cover.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            binding.cover.defaultFocusHighlightEnabled = false
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            binding.cover.clipToOutline = true
            // The outline is rebuilt from the view's current width and height, so the rounded clip
            // follows size changes.
            binding.cover.outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(v: View, o: Outline) {
                    o.setRoundRect(0, 0, v.width, v.height, radiusPx)
                }
            }
        }

        // A blank URL counts as absent, so the fallback drawable is used instead.
        val coverUrl = nav?.coverUrl?.takeUnless { it.isBlank() }
        if (coverUrl != null) {
            Glide.with(this)
                .load(coverUrl)
                .centerCrop()
                .override(1280, 720)
                .into(binding.cover)
        } else {
            binding.cover.setImageResource(R.drawable.hot_app_cover_fallback)
        }
        // Only ACTION_DOWN is handled, so key-up events always fall through to default handling.
        binding.cover.setOnKeyListener { _: View, keyCode: Int, event: KeyEvent ->
            if (event.action != KeyEvent.ACTION_DOWN) return@setOnKeyListener false
            when (keyCode) {
                // Returns false when the host is not a HomeActivity or focusStatusBar fails, which
                // lets the system move focus instead.
                KeyEvent.KEYCODE_DPAD_UP -> {
                    val home = activity as? HomeActivity ?: return@setOnKeyListener false
                    if (!home.focusStatusBar()) return@setOnKeyListener false
                    true
                }
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    val home = activity as? HomeActivity ?: return@setOnKeyListener false
                    // A null navigator counts the same as one with no focus target.
                    if (home.focusNavigator?.hasFocusTarget() != true) {
                        return@setOnKeyListener false
                    }
                    true
                }
                KeyEvent.KEYCODE_ENTER,
                KeyEvent.KEYCODE_DPAD_CENTER,
                -> {
                    onConfirm()
                    true
                }
                else -> false
            }
        }

        // Gives touch or mouse clicks the same path as the Enter and centre keys.
        binding.cover.setOnClickListener { onConfirm() }
    }

    fun focusContent(): Boolean {
        // Returns false when called before the view exists or after it is destroyed.
        if (_binding == null) return false
        return binding.cover.requestFocus()
    }

    private fun onConfirm() {
        val n = nav ?: return
        val pkg = n.packageName?.trim().orEmpty()
        if (pkg.isNotEmpty()) {
            // A non-negative versionCode counts as installed. If opening fails, a toast is shown
            // and no download is started.
            val installed = requireContext().versionCode(pkg) >= 0
            if (installed) {
                if (!requireContext().open(pkg)) {
                    requireContext().showToast("无法打开应用")
                }
                return
            }
        }
        val appIdRaw = n.appId?.trim().orEmpty()
        val url = n.downloadUrl?.trim().orEmpty()
        // With neither an app id nor a URL, nothing happens. With an app id but no URL, the
        // no-download toast is shown.
        if (appIdRaw.isEmpty() && url.isEmpty()) return
        if (url.isEmpty()) {
            requireContext().showToast(getString(R.string.home_ops_no_download))
            return
        }
        startDownload(n)
    }

    private fun startDownload(n: HomeNavItem) {
        // Falls back to n.key when appId is null or blank. For example, appId "  " uses key
        // instead.
        val appId = n.appId?.takeUnless { it.isBlank() } ?: n.key
        // When add returns false, a download for this id counts as running, so only a toast is
        // shown.
        if (!downloader.pendingUrls.add(appId)) {
            requireContext().showToast(getString(R.string.app_store_downloading))
            return
        }
        showDownloadProgress(0)
        val store = AppDownloadAM(
            appId,
            n.title,
            null,
            null,
            n.packageName,
            0L,
            n.iconUrl,
            n.coverUrl,
            n.downloadUrl.orEmpty(),
        )
        // The view lifecycle scope cancels the coroutine when the view is destroyed, which runs
        // the finally block.
        val scope = viewLifecycleOwner.lifecycleScope
        scope.launch {
            try {
                val file = withContext(Dispatchers.IO) {
                    downloader.download(store) { p ->
                        scope.launch {
                            showDownloadProgress(p)
                        }
                    }
                }
                showDownloadProgress(100)
                requireContext().showToast(getString(R.string.app_store_download_complete))
                requireContext().install(file.absolutePath)
            } catch (e: Throwable) {
                // Rethrowing cancellation keeps view teardown from being reported as a failed
                // download.
                if (e is CancellationException) throw e
                requireContext().showToast(getString(R.string.app_store_download_failed))
            } finally {
                // Always clears the pending id, even on failure or cancellation, so a later
                // confirm can start a new download.
                downloader.removePending(appId)
                hideDownloadProgress()
            }
        }
    }

    private fun showDownloadProgress(progress: Int) {
        if (_binding == null) return
        binding.downloadOverlay.visibility = View.VISIBLE
        // Clamps out-of-range values before display, so 130 shows as 100 and -5 shows as 0.
        val p = progress.coerceIn(0, 100)
        binding.downloadProgress.progress = p
        binding.downloadText.text = getString(R.string.app_store_downloading_percent, p)
    }

    private fun hideDownloadProgress() {
        if (_binding == null) return
        binding.downloadOverlay.visibility = View.GONE
    }

    /**
     * Lets outside code reach the private onConfirm through a static call.
     */
    companion object {
        /** The cover's click, as ClickDispatcher kind 8 delivers it. */
        @JvmStatic
        fun handleClick(fragment: OpsPromoFragment, view: View) = fragment.onConfirm()
    }
}
