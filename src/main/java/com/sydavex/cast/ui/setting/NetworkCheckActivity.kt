/*
 * Shows the device's first non-loopback IPv4 address and then fills four check rows with a tick or
 * a cross. onCreate sets the address text straight away, then launches runNetworkChecks in the
 * lifecycle scope. That method works out a single connectivity flag and applies the same flag to
 * every row, waiting 550 ms between rows so they appear in turn.
 */
package com.sydavex.cast.ui.setting

import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.sydavex.cast.secret.R
import java.net.Inet4Address
import java.net.NetworkInterface
import java.util.Collections
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.BaseActivity
import unnamed.DebugLog2

class NetworkCheckActivity : BaseActivity() {
    /**
     * Prefixes the label with a tick or a cross and colours it from the matching ok or fail colour
     * resource; id must name a TextView in the current layout.
     */
    fun setCheckResult(id: Int, text: String, ok: Boolean) {
        findViewById<TextView>(id).apply {
            this.text = if (ok) "✓  $text" else "×  $text"
            setTextColor(
                ContextCompat.getColor(
                    this@NetworkCheckActivity,
                    if (ok) R.color.network_check_ok else R.color.network_check_fail
                )
            )
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_network_check)
        findViewById<TextView>(R.id.networkIp).apply {
            // Any exception while listing interfaces or their addresses falls back to "--".
            text = "IP:" + runCatching {
                val ipv4 = Collections.list(NetworkInterface.getNetworkInterfaces())
                    .flatMap { Collections.list(it.inetAddresses) }
                    .filterIsInstance<Inet4Address>()
                    .firstOrNull { !it.isLoopbackAddress }
                // Gives "--" when the device has only loopback or IPv6 addresses.
                ipv4?.hostAddress ?: "--"
            }.getOrElse { "--" }
        }
        // lifecycleScope cancels this coroutine when the activity is destroyed, so rows not yet
        // reached stay unset.
        lifecycleScope.launch {
            runNetworkChecks()
        }
    }

    // Shows the connectivity result on each check row, one after another
    suspend fun runNetworkChecks() {
        // On API 23 and later the check goes to DebugLog2.isNetworkAvailable; older versions read
        // activeNetworkInfo. A missing service, a null network or any exception counts as not
        // connected.
        val hasIp =
            runCatching { if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) DebugLog2.isNetworkAvailable(this@NetworkCheckActivity) else (getSystemService(CONNECTIVITY_SERVICE) as? ConnectivityManager)?.let { it.activeNetworkInfo?.isConnected == true } ?: false }
                .getOrElse { false }

        setCheckResult(R.id.checkInternet, "互联网连接", hasIp)
        // delay suspends rather than blocking, so the UI stays responsive between rows.
        delay(550)
        setCheckResult(R.id.checkUpnp, "本地UPNP协议", hasIp)
        delay(550)
        setCheckResult(R.id.checkAppleMdns, "苹果镜像MDNS", hasIp)
        delay(550)
        setCheckResult(R.id.checkMirrorMdns, "镜像MDNS", hasIp)
    }

}
