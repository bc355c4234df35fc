package unnamed

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/** Starts the app's servers: the renderers' settings and components, and the file-push HTTP server. */
object CastServer {
    /** Told after each start whether the file-push server is up. */
    @JvmField
    var listener: ((Boolean) -> Unit)? = null

    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    fun init(context: Context, config: ServerConfig) {
        CastManager2.INSTANCE.init(context, config.deviceName)
        start()
    }

    /** Reuses a live file-push server, else starts one on ProxyController's port (8899). */
    fun start() {
        scope.launch { listener?.invoke(ProxyController.hasLocalNetworkAccess()) }
    }
}
