package com.sydavex.cast.ui.castplus

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.KeyEvent
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.WindowManager
import com.sydavex.cast.CastPlusService
import unnamed.BaseActivity
import unnamed.BroadcastSender
import unnamed.ClickDispatcher
import unnamed.SwitchRunnable
import unnamed.TipOverlay

/**
 * Full-screen Cast+ picture (tip_overlay) for when no home screen is in front. Its surface is the
 * one CastPlusService plays into once [isReady]; leaving the screen ends the cast unless the
 * service closed it (ACTION_HIDE_PLAY).
 */
class CastPlusPlayActivity : BaseActivity() {
    var binding: TipOverlay? = null

    private var hiddenByService = false

    /** Hides the hint (SwitchRunnable kind 1). */
    private val hideHint = SwitchRunnable(1, this)

    private val hideReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            hiddenByService = true
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isActive = true
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        val b = TipOverlay.inflate(layoutInflater, null)
        binding = b
        setContentView(b.root)
        b.closeButton.setOnClickListener(ClickDispatcher(3, this))
        b.surface.holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                surfaceView = b.surface
                isReady = true
                send(CastPlusService.ACTION_PLAY)
            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                isReady = false
                send(CastPlusService.ACTION_PAUSE)
            }
        })
        BroadcastSender.getInstance(this).register(hideReceiver, IntentFilter(CastPlusService.ACTION_HIDE_PLAY))
        showHint()
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) showHint()
        return super.dispatchKeyEvent(event)
    }

    /** Shows the hint for 3.5 s after the last key press. */
    private fun showHint() {
        val hint = binding?.hintText ?: return
        hint.visibility = View.VISIBLE
        hint.removeCallbacks(hideHint)
        hint.postDelayed(hideHint, 3500)
    }

    private fun send(action: String) {
        BroadcastSender.getInstance(this).sendBroadcast(Intent(action))
    }

    override fun onDestroy() {
        BroadcastSender.getInstance(this).unregister(hideReceiver)
        binding?.hintText?.removeCallbacks(hideHint)
        binding = null
        isActive = false
        isReady = false
        surfaceView = null
        if (!hiddenByService) send(CastPlusService.ACTION_DISCONNECT)
        super.onDestroy()
    }

    companion object {
        @JvmField
        var isActive = false

        @JvmField
        var isReady = false

        @JvmField
        var surfaceView: SurfaceView? = null
    }
}
