package unnamed

import android.content.Context
import android.os.Environment
import fi.iki.elonen.NanoHTTPD
import java.io.Closeable
import java.io.File
import java.io.InputStream
import java.net.ServerSocket
import java.net.Socket
import java.util.Collections
import java.util.logging.Level
import java.util.logging.Logger
import org.apache.commons.fileupload.FileUpload
import org.apache.commons.fileupload.FileUploadBase
import org.apache.commons.fileupload.FileUploadException
import org.apache.commons.fileupload.ProgressListener
import org.apache.commons.fileupload.UploadContext

/**
 * The file-push HTTP server: a multipart POST saves its files into rootDir (the app's Downloads
 * folder), at most limits.maxBytes (500 MB) per request. Keeps its socket, listener thread and client handlers in reach so
 * ProxyController can tear it down.
 */
class FileServer(hostname: String?, val port: Int, context: Context = AppContextProvider.getApp()) :
    NanoHTTPD(hostname, port) {

    constructor(port: Int, context: Context) : this(null, port, context)

    /** Whether responses may be gzipped. */
    var enabled = true
    var rootDir: File? = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
    val limits = Limits()

    var progressListener: ProgressListener? = null
    var serverSocket: ServerSocket? = null
    var serverThread: Thread? = null
    val workerPool = WorkerPool()

    init {
        serverSocketFactory = ServerSocketFactory { ServerSocket().also { serverSocket = it } }
        asyncRunner = workerPool
    }

    inner class Worker(val inputStream: InputStream, val acceptSocket: Socket) :
        ClientHandler(inputStream, acceptSocket)

    inner class Listener(timeout: Int) : ServerRunnable(timeout) {
        override fun run() {
            serverThread = Thread.currentThread()
            super.run()
        }
    }

    class Limits {
        var maxBytes = MAX_BYTES
    }

    class WorkerPool : AsyncRunner {
        val running: MutableList<Worker> = Collections.synchronizedList(ArrayList())

        override fun exec(handler: ClientHandler) {
            running.add(handler as Worker)
            Thread(handler, "NanoHttpd Request Processor").apply { isDaemon = true }.start()
        }

        override fun closed(handler: ClientHandler) {
            running.remove(handler)
        }

        override fun closeAll() {
            ArrayList(running).forEach { it.close() }
        }
    }

    override fun createClientHandler(socket: Socket, input: InputStream): ClientHandler = Worker(input, socket)

    override fun createServerRunnable(timeout: Int): ServerRunnable = Listener(timeout)

    override fun useGzipWhenAccepted(r: Response): Boolean = enabled && super.useGzipWhenAccepted(r)

    override fun serve(session: IHTTPSession): Response {
        val type = session.headers["content-type"]
        if (session.method != Method.POST || type == null || !type.lowercase().startsWith("multipart/")) {
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, "POST files as multipart/form-data")
        }
        val dir = rootDir ?: return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, "No storage")
        val length = session.headers["content-length"]?.toLongOrNull() ?: -1L
        val context = object : UploadContext {
            override fun getCharacterEncoding(): String = "UTF-8"
            override fun getContentType(): String = type
            @Deprecated("", ReplaceWith("contentLength()"))
            override fun getContentLength(): Int = length.toInt()
            override fun contentLength(): Long = length
            override fun getInputStream(): InputStream = session.inputStream
        }
        val upload = FileUpload().apply {
            sizeMax = limits.maxBytes
            setProgressListener(this@FileServer.progressListener)
        }
        return try {
            val items = upload.getItemIterator(context)
            while (items.hasNext()) {
                val item = items.next()
                val name = item.name?.let { File(it).name }?.takeIf { it.isNotEmpty() } ?: continue
                item.openStream().use { input -> File(dir, name).outputStream().use { input.copyTo(it) } }
            }
            newFixedLengthResponse("OK")
        } catch (e: FileUploadException) {
            rejected(e)
        } catch (e: FileUploadBase.FileUploadIOException) {
            rejected(e)
        }
    }

    private fun rejected(e: Exception): Response {
        LOGGER.log(Level.WARNING, "Upload failed", e)
        return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, e.message)
    }

    companion object {
        const val SO_TIMEOUT = SOCKET_READ_TIMEOUT
        const val MAX_BYTES = 524288000L

        @JvmField
        val LOGGER: Logger = Logger.getLogger(NanoHTTPD::class.java.name)

        @JvmStatic
        fun closeQuietly(closeable: Any?) {
            try {
                when (closeable) {
                    is Closeable -> closeable.close()
                    is Socket -> closeable.close()
                    is ServerSocket -> closeable.close()
                }
            } catch (e: Exception) {
                LOGGER.log(Level.SEVERE, "Could not close", e)
            }
        }
    }
}
