/*
 * Runs one of three server tasks, chosen by kind, inside a suspend lambda whose body never
 * suspends. Kind 0 stops ProxyController's connections. Kind 1 also stops them, then picks a free
 * port, publishes it in portFlow, configures a FileServer, starts its listener thread, blocks
 * until binding succeeds or fails, and stores the server. Kind 2 launches kind-2 lambdas on
 * ProxyController.scope for the clients list.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package unnamed

import android.os.Environment
import java.io.IOException
import java.net.ServerSocket
import java.net.Socket
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

class ServerStartLambda(
    completion: Continuation<Any?>?,
    val kind: Int
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {

    override fun create(
        value: Any?,
        completion: Continuation<*>
    ): Continuation<Unit> =
        when (kind) {
            // create ignores value and pairs a new instance of the same kind with the given
            // completion.
            0 -> ServerStartLambda(completion as Continuation<Any?>, 0)
            1 -> ServerStartLambda(completion as Continuation<Any?>, 1)
            else -> ServerStartLambda(completion as Continuation<Any?>, 2)
        }

    override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any? =
        when (kind) {
            0 -> {
                // invoke runs the new instance's body synchronously and discards what
                // invokeSuspend returns, so a thrown bind failure reaches the caller and any other
                // outcome gives Unit.
                ServerStartLambda(p2 as Continuation<Any?>, 0).invokeSuspend(Result.success(Unit))
                Unit
            }
            1 -> {
                ServerStartLambda(p2 as Continuation<Any?>, 1).invokeSuspend(Result.success(Unit))
                Unit
            }
            else -> {
                ServerStartLambda(p2 as Continuation<Any?>, 2).invokeSuspend(Result.success(Unit))
                Unit
            }
        }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        when (kind) {
            0 -> {
                ProxyController.stopConnections()
                return Unit
            }
            1 -> {
                ProxyController.stopConnections()
                val portFlow = ProxyController.portFlow
                // the first port from 8899 on that refuses a local connection is free; 8899 stays if none does
                var freePort = 8899
                var candidate = 8899
                while (candidate < 65536) {
                    val socket = try {
                        // Connecting succeeds only when something listens; e.g. with 8899 and 8900
                        // accepting and 8901 refusing, the result is 8901.
                        Socket("localhost", candidate)
                    } catch (e: IOException) {
                        freePort = candidate
                        break
                    }
                    try {
                        socket.close()
                    } catch (e: IOException) {
                    }
                    candidate++
                }
                portFlow.value = freePort
                val port = ProxyController.portFlow.value
                val server = FileServer(port, AppContextProvider.getApp())
                server.enabled = false
                // 524288000 is 500 × 1024 × 1024 bytes; runCatching discards any exception from
                // setting it.
                runCatching { server.limits.maxBytes = 524288000L }
                // getExternalFilesDir returns null when shared storage is unavailable, which
                // leaves rootDir null.
                server.rootDir = AppContextProvider.getApp().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                server.progressListener = ProxyController.listener
                server.tempFileManagerFactory = SessionFactory()
                val serverSocket = ServerSocket()
                server.serverSocket = serverSocket
                // ServerSocket() creates an unbound socket, and reuseAddress is set before the
                // listener thread that uses it starts.
                serverSocket.reuseAddress = true
                val listenerRunnable = ListenerRunnable(server)
                val listenerThread = Thread(listenerRunnable)
                server.serverThread = listenerThread
                listenerThread.isDaemon = true
                listenerThread.name = "NanoHttpd Main Listener"
                listenerThread.start()
                // wait until the listener has bound its socket or failed to
                while (!listenerRunnable.bound && listenerRunnable.bindException == null) {
                    try {
                        // Polls every 10 ms; an interrupt is swallowed and polling goes on.
                        Thread.sleep(10L)
                    } catch (e: Throwable) {
                    }
                }
                val bindException = listenerRunnable.bindException as IOException?
                if (bindException != null) {
                    // A bind failure leaves as the exception of this call, so
                    // ProxyController.server is not replaced.
                    throw bindException
                }
                ProxyController.server = server
                return Unit
            }
            else -> {
                for (session in ProxyController.clients) {
                    // Each entry is cast to ClientSession, so any other element type throws before
                    // anything is launched for it.
                    val client = session as ClientSession
                    if (ProxyController.clients.isEmpty()) continue
                    CoroutineBuilders.launch(ProxyController.scope, null, null, ServerStartLambda(null, 2), 3)
                }
                return Unit
            }
        }
    }
}
