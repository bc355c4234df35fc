package unnamed

import java.io.IOException
import java.net.InetSocketAddress
import java.util.logging.Level

/** Binds a FileServer's socket, then hands each accepted connection to the server's worker pool. */
class ListenerRunnable(private val server: FileServer) : Runnable {
    @Volatile
    var bound = false

    @Volatile
    var bindException: IOException? = null

    override fun run() {
        val socket = server.serverSocket ?: return
        try {
            val host = server.hostname
            socket.bind(if (host != null) InetSocketAddress(host, server.port) else InetSocketAddress(server.port))
            bound = true
        } catch (e: IOException) {
            bindException = e
            return
        }
        while (!socket.isClosed) {
            try {
                val client = socket.accept()
                client.soTimeout = FileServer.SO_TIMEOUT
                server.workerPool.exec(server.Worker(client.getInputStream(), client))
            } catch (e: IOException) {
                FileServer.LOGGER.log(Level.FINEST, "Communication with the client broken", e)
            }
        }
    }
}
