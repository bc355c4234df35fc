/*
 * Manages a single FileServer for receiving pushed files, held in the nullable server field. Every
 * start path runs under connectMutex on Dispatchers.IO, so concurrent callers cannot build two
 * servers at once. The object starts a server on first touch, and monitor, through
 * hasLocalNetworkAccess, restarts it whenever it is no longer alive. stopConnections clears the
 * field before closing the socket and each running worker, then waits for the server thread to
 * end.
 */
package unnamed

import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.sydavex.cast.ui.home.remotepush.FreeSpaceFlow
import java.util.ArrayList
import java.util.logging.Level
import org.apache.commons.fileupload.ProgressListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

object ProxyController {

    /**
     * Replaced on each successful start and set to null by stopConnections; isServerAlive treats
     * null as down.
     */
    var server: FileServer? = null

    /**
     * Kotlin's Mutex is not reentrant, so calling another locking method from inside a withLock
     * block here would suspend forever.
     */
    private val connectMutex = Mutex()
    /**
     * SupervisorJob keeps one failed child from cancelling the others launched on this scope.
     */
    val scope = CoroutineScope(
        Dispatchers.Main.immediate + SupervisorJob()
    )

    private const val DEFAULT_PORT = 8899

    /**
     * Read when a server is built in ensureStarted and hasLocalNetworkAccess.
     */
    val portFlow: MutableStateFlow<Int> =
        MutableStateFlow(DEFAULT_PORT)

    val portFlowView: StateFlow<Int> = portFlow

    /** The files received by the push server (FileServer adds each saved file). */
    val received = MutableStateFlow(RemotePushFileList(emptyList()))

    /**
     * Holds the initial value until FreeSpaceFlow emits; the upstream starts with the first
     * subscriber and keeps running afterwards.
     */
    val timeoutFlow: StateFlow<Long> =
        FreeSpaceFlow(received)
            .stateIn(scope, SharingStarted.Lazily, 1073741824L)

    val clients: MutableList<Any> = mutableListOf()

    /** Tells the proxy's waiters that their time is up (StartupTask phase 9). */
    val timeouts = MutableSharedFlow<TimeoutSignal>(extraBufferCapacity = 1)

    val registry: ProxyController = ProxyController

    /** Told of upload progress by the servers started through ServerStartLambda. */
    var listener: ProgressListener? = null

    /**
     * Failures of the first start are swallowed; later calls to the start methods retry.
     */
    init {
        scope.launch {
            runCatching {
                updateDevicesAndUserInfo()
            }
        }
    }

    /**
     * 强制停止代理。
     */
    fun stopConnections() {
        val active = server ?: return
        // Cleared first, so a concurrent liveness check sees no server while shutdown is in
        // progress.
        server = null

        active.progressListener = null
        try {
            FileServer.closeQuietly(active.serverSocket)
            // Iterates a snapshot, so the pool's running collection can change while the streams
            // are closed.
            ArrayList(active.workerPool.running).forEach {
                FileServer.closeQuietly(it.inputStream)
                FileServer.closeQuietly(it.acceptSocket)
            }
            // Blocks until the server thread exits after its socket is closed.
            active.serverThread?.join()
        } catch (e: Exception) {
            FileServer.LOGGER.log(Level.SEVERE, "Could not stop all connections", e)
        }
    }

    /**
     * A server counts as alive only when its socket is open and its thread is running.
     */
    private fun isServerAlive(s: FileServer?): Boolean {
        val socket = s?.serverSocket
        val thread = s?.serverThread
        return socket != null &&
                thread != null &&
                !socket.isClosed &&
                thread.isAlive
    }

    /**
     * Always replaces the current server, even a live one; failures are logged, not thrown.
     */
    suspend fun ensureStarted() {
        connectMutex.withLock {
            withContext(Dispatchers.IO) {
                runCatching {
                    stopConnections()
                    server = FileServer(ExternalIpHolder.externalIp, portFlow.value).also {
                        it.start(FileServer.SO_TIMEOUT, false)
                    }
                }.onFailure { ex ->
                    FileServer.LOGGER.log(Level.SEVERE, "Could not start proxy server (background)", ex)
                }
            }
        }
    }

    /** Brings the server up once at first use. */
    private suspend fun updateDevicesAndUserInfo() = startReceiverInternal()

    /**
     * Reuses a live server, else starts one (ServerStartLambda: the first free port from 8899, the Downloads root, the
     * 500 MB limit); tells whether one runs.
     */
    suspend fun startReceiverInternal(): Boolean = connectMutex.withLock {
        // The lambda is run directly, and the result is judged afterwards by rechecking liveness
        // rather than by its return value.
        if (!isServerAlive(server)) {
            withContext(Dispatchers.IO) {
                runCatching { ServerStartLambda(null, 1).invokeSuspend(Result.success(Unit)) }
                    .onFailure { FileServer.LOGGER.log(Level.SEVERE, "Could not start proxy server", it) }
            }
        }
        isServerAlive(server)
    }

    suspend fun hasLocalNetworkAccess(): Boolean {
        val context = AppContextProvider.getApp()
        // On API 37 and above without the permission, this returns false without touching the lock
        // or the server.
        if (Build.VERSION.SDK_INT >= 37 &&
            ContextCompat.checkSelfPermission(
                context, "android.permission.ACCESS_LOCAL_NETWORK"
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return false
        }

        return connectMutex.withLock {
            if (isServerAlive(server)) {
                return@withLock true
            }

            withContext(Dispatchers.IO) {
                runCatching {
                    stopConnections()
                    server = FileServer(ExternalIpHolder.externalIp, portFlow.value).also {
                        it.start(FileServer.SO_TIMEOUT, false)
                    }
                }.onFailure { ex ->
                    FileServer.LOGGER.log(Level.SEVERE, "Could not start proxy server", ex)
                }
            }

            isServerAlive(server)
        }
    }

    /** Keeps the server up while the caller's scope lives: checks it every 60 s, restarting it if it died. */
    suspend fun monitor() {
        // Runs until the calling coroutine is cancelled, which interrupts the delay.
        while (true) {
            hasLocalNetworkAccess()
            delay(60_000L)
        }
    }
}
