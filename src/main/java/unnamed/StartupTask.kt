/*
 * Runs one startup step chosen by phase, either directly through run or as a suspend function of a
 * CoroutineScope. Phases cover fixed delays, creating a cast session, pinging the server, starting
 * the proxy, and registering three caches after a ten-minute wait. Others report network and
 * device-name state, emit a timeout signal or update proxy clients. Any phase above 11, or a
 * negative one, waits one second.
 */
package unnamed

import com.sydavex.cast.api.ApiResult
import com.sydavex.cast.api.CreateSessionBody
import com.sydavex.cast.data.model.CastSessionAM
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class StartupTask(
    private val phase: Int,
    private var value: Int = 0,
) : suspend (CoroutineScope) -> Any? {
    /** How the callers hand it to launch/withContext; each run starts afresh, so [completion] is not kept. */
    constructor(@Suppress("UNUSED_PARAMETER") completion: Continuation<Any?>?, phase: Int) : this(phase)

    override suspend fun invoke(scope: CoroutineScope): Any? = run()

    suspend fun run(): Any? {
        return when (phase) {
            0 -> delay(350)
            1 -> delay(400)
            // Sends the device key and the device name, or null when the name is empty. A null
            // data field throws IllegalStateException.
            2 -> (ApiManager.api.createSession(
                CreateSessionBody(
                    null,
                    null,
                    AppGlobals.deviceKey,
                    CastHelper.getDeviceName().takeIf { it.isNotEmpty() },
                ),
            ).checkOrThrow().data as CastSessionAM?) ?: error("服务器未返回二维码")
            3 -> try {
                ApiManager.api.ping().checkOrThrow()
            } catch (e: Throwable) {
                // A failed ping is not rethrown; it yields an ApiResult built from 0 and two
                // nulls.
                ApiResult<Any?>(0, null, null)
            }
            4 -> ProxyController.ensureStarted()
            5 -> {
                delay(600_000L)
                CacheManager.register(CacheManager.mApkFileCacheConfigure)
                CacheManager.register(CacheManager.mVideoCacheConfigure)
                CacheManager.register(CacheManager.mNetworkCacheConfigure)
            }
            // Reports whether value is positive: 3 gives true, 0 gives false.
            6 -> value > 0
            7 -> {
                val networkState = DebugLog2.getNetworkType(AppProvider.getApp())
                CastHelper.onNetworkStateChanged(networkState)
                CastHelper.deviceNameState.emit(CastHelper.getDeviceName())
            }
            8 -> {
                delay(250L)
                CastHelper.onNetworkStateChanged(DebugLog2.getNetworkType(AppProvider.getApp()))
            }
            9 -> {
                ProxyController.timeouts.emit(TimeoutSignal)
                Unit
            }
            // Calls update once per client, always passing the same value.
            10 -> ProxyController.clients.forEach { _ -> ProxyClient.update(value) }
            11 -> delay(500L)
            else -> delay(1_000L)
        }
    }
}
