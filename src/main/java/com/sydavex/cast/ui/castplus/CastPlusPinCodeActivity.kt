package com.sydavex.cast.ui.castplus

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import com.sydavex.cast.CastPlusService
import unnamed.BaseActivity
import unnamed.BroadcastSender
import unnamed.PinCodeBinding

/** Full-screen Cast+ PIN (pin_code) shown by CastPlusService when no home screen is in front; closed by ACTION_HIDE_PIN. */
class CastPlusPinCodeActivity : BaseActivity() {
    private lateinit var binding: PinCodeBinding

    private val hideReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) = finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PinCodeBinding.inflate(layoutInflater, null)
        setContentView(binding.root)
        show(intent)
        BroadcastSender.getInstance(this).register(hideReceiver, IntentFilter(CastPlusService.ACTION_HIDE_PIN))
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        show(intent)
    }

    private fun show(intent: Intent) {
        val pin = intent.getStringExtra(CastPlusService.KEY_PIN_CODE).orEmpty()
        binding.deviceName.text = intent.getStringExtra(CastPlusService.KEY_DEVICE_NAME)
        val digits = arrayOf(binding.digit1, binding.digit2, binding.digit3, binding.digit4, binding.digit5, binding.digit6)
        for ((index, tv) in digits.withIndex()) {
            tv.text = pin.getOrNull(index)?.toString().orEmpty()
        }
    }

    override fun onDestroy() {
        BroadcastSender.getInstance(this).unregister(hideReceiver)
        super.onDestroy()
    }
}
