package me.jessyan.autosize

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.util.DisplayMetrics
import android.view.WindowManager
import kotlin.math.max
import kotlin.math.min

/**
 * Self-contained auto-size configurator for screens.
 *
 * Calling [init] performs configuration, screen measurement and density in a single shot:
 *  - configures [AutoSizeConfig] with the [DESIGN_WIDTH_IN_DP] x [DESIGN_HEIGHT_IN_DP] baseline;
 *  - records the landscape screen dimensions on [AutoSizeConfig];
 *  - applies the adapted density to the application [android.content.res.Resources].
 *
 * [applyScreen] refreshes the measured screen dimensions.
 */
object AutoSizeUtil {
    /** Design baseline width (in dp). */
    const val DESIGN_WIDTH_IN_DP = 1920

    /** Design baseline height (in dp). */
    const val DESIGN_HEIGHT_IN_DP = 1080

    /**
     * Clamp range for the applied density; a computed value outside 0.4 to 2.5 is pulled to the
     * nearer bound.
     */
    private const val MIN_DENSITY = 0.4f
    private const val MAX_DENSITY = 2.5f
    private const val TAG = "AutoSize"

    /**
     * Volatile so the unlocked first check in ensureConfigured sees a true written by another
     * thread.
     */
    @Volatile
    private var configured = false

    /**
     * Unified entry: configuration + metrics + density.
     */
    fun init(context: Context) {
        val app = context.applicationContext ?: return
        ensureConfigured(app)
        // Screen size must be recorded before the density step, because getTargetDensity divides
        // the stored screen size by the design size.
        applyScreen(context)
        applyAppDensity(app)
    }


    @Suppress("DEPRECATION")
    private fun applyAppDensity(context: Context) {
        try {
            val dm = context.resources.displayMetrics
            val density = getTargetDensity().coerceIn(MIN_DENSITY, MAX_DENSITY)
            dm.density = density
            // DENSITY_DEFAULT is 160, so a density of 1.5 gives densityDpi 240; the fraction is
            // truncated.
            dm.densityDpi = (DisplayMetrics.DENSITY_DEFAULT * density).toInt()
            // scaledDensity tracks the adapted density, so sp behaves like dp under adaptation.
            dm.scaledDensity = density
        } catch (e: Throwable) {
        }
    }

    /**
     * One-shot configuration of [AutoSizeConfig] through explicit setters.
     */
    private fun ensureConfigured(context: Context) {
        // Double-checked: the unlocked test skips the lock once configured, and the locked test
        // stops two threads from both wiring.
        if (configured) return
        synchronized(this) {
            if (configured) return
            // Falls back to the given context when it has no application context.
            val app = context.applicationContext ?: context
            try {
                AutoSizeConfig.getInstance()
                    .setLog(false)
                    .setBaseOnWidth(false)
                    .setUseDeviceSize(true)
                    .setDesignWidthInDp(DESIGN_WIDTH_IN_DP)
                    .setDesignHeightInDp(DESIGN_HEIGHT_IN_DP)
                    .setOnAdaptListener(ConfigureAdaptListener())
                // Inside the guarded block, so the callbacks are registered once per process
                // unless an earlier step threw.
                app.registerComponentCallbacks(ComponentCallbacksListener(app))
                // Marked configured only once wiring succeeded, so a failure is retried on the next call.
                configured = true
            } catch (e: Throwable) {
            }
        }
    }

    // ---- density --------------------------------------------------------------------------

    private fun getTargetDensity(): Float {
        val config = AutoSizeConfig.getInstance()
        val screenSize: Float
        val designSize: Int
        if (config.isBaseOnWidth()) {
            screenSize = config.getScreenWidth() * 1.0f
            designSize = config.getDesignWidthInDp()
        } else {
            screenSize = config.getScreenHeight() * 1.0f
            designSize = config.getDesignHeightInDp()
        }
        // Height is used unless base-on-width is enabled, so a 720 px screen gives 720 / 1080 ≈
        // 0.667 and a 2160 px screen gives 2.0.
        val density = screenSize / designSize
        // NaN, infinite or non-positive results fall back to 1.0
        if (density.isFinite() && density > 0f) {
            return density
        }
        return 1.0f
    }

    // ---- metrics --------------------------------------------------------------------------

    /**
     * Collects the smallest long and short side reported by the available display sources
     * (context, application context, default display, decor view). Falls back to the
     * design baseline when no source reports a size.
     */
    @Suppress("DEPRECATION")
    private fun resolveLandscapePixels(context: Context): Pair<Int, Int> {
        // packCos keeps the smallest long side seen and realm keeps the smallest short side.
        var packCos = Int.MAX_VALUE
        var realm = Int.MAX_VALUE

        // Non-positive sizes are ignored, for example a decor view that has not been laid out yet.
        fun consider(w: Int, h: Int) {
            if (w > 0 && h > 0) {
                val longSide = max(w, h)
                val shortSide = min(w, h)
                if (longSide < packCos) packCos = longSide
                if (shortSide < realm) realm = shortSide
            }
        }

        // Context metrics.
        context.resources.displayMetrics.let { consider(it.widthPixels, it.heightPixels) }
        // Application-context metrics, when it differs from the given context.
        context.applicationContext?.takeIf { it != context }?.let {
            val m = it.resources.displayMetrics ; consider(m.widthPixels, m.heightPixels)
        }
        // Default display metrics and real size from the WindowManager.
        (context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager)?.let { manager ->
            val display = manager.defaultDisplay
            val dm = DisplayMetrics().also { display.getMetrics(it) }
            consider(dm.widthPixels, dm.heightPixels)
            val real = Point().also { display.getRealSize(it) }
            consider(real.x, real.y)
        }
        // Decor view size of an Activity.
        if (context is Activity) {
            context.window?.decorView?.let { consider(it.width, it.height) }
        }
        // All sources failed: default to the design size.
        if (packCos == Int.MAX_VALUE || realm == Int.MAX_VALUE) {
            // The 1920 x 1080 design size is used as pixels when no source gave a size.
            packCos = DESIGN_WIDTH_IN_DP
            realm = DESIGN_HEIGHT_IN_DP
        }
        return Pair(if(packCos < 1) 1 else packCos, if( realm >= 1) realm else 1)
    }

    /**
     * This only records the screen size; the applied density is refreshed only by init.
     */
    fun applyScreen(context: Context) {
        ensureConfigured(context.applicationContext ?: context)
        val (w, h) = resolveLandscapePixels(context)
        // Failures while storing the size are swallowed.
        runCatching {
            AutoSizeConfig.getInstance()
                .setScreenWidth(w)
                .setScreenHeight(h)
        }
    }
}
