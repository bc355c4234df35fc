package unnamed

import android.content.Context
import android.os.Environment
import fi.iki.elonen.NanoHTTPD
import java.io.Closeable
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.net.ServerSocket
import java.net.Socket
import java.util.Collections
import java.util.logging.Level
import java.util.logging.Logger
import org.apache.commons.fileupload.FileUpload
import org.apache.commons.fileupload.FileUploadBase
import org.apache.commons.fileupload.FileUploadException
import org.apache.commons.fileupload.MultipartStream
import org.apache.commons.fileupload.ProgressListener
import org.apache.commons.fileupload.UploadContext
import org.apache.commons.io.input.BoundedInputStream
import com.sydavex.cast.ui.home.remotepush.RemotePushFileRecord
import kotlinx.coroutines.flow.update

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
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, "POST files as multipart/form-data").apply { closeConnection(true) }
        }
        val dir = rootDir ?: return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, "No storage")
        val length = session.headers["content-length"]?.toLongOrNull() ?: -1L
        val context = object : UploadContext {
            override fun getCharacterEncoding(): String = "UTF-8"
            override fun getContentType(): String = type
            @Deprecated("", ReplaceWith("contentLength()"))
            override fun getContentLength(): Int = length.toInt()
            override fun contentLength(): Long = length
            // Read no further than the declared body, so a malformed one ends at its length.
            override fun getInputStream(): InputStream = if (length < 0) session.inputStream else BoundedInputStream(session.inputStream, length)
        }
        val upload = FileUpload().apply {
            sizeMax = limits.maxBytes
            setProgressListener(this@FileServer.progressListener)
        }
        // Files of this request; a refused request takes them all back, so nothing of it stays.
        val saved = ArrayList<File>()
        val records = ArrayList<RemotePushFileRecord>()
        return try {
            if (length > dir.usableSpace) throw IOException("Not enough space for $length bytes")
            val items = upload.getItemIterator(context)
            while (items.hasNext()) {
                val item = items.next()
                // Only the last name segment is kept, so a file never lands outside the root.
                val name = item.name?.let { File(it.replace('\\', '/')).name }?.takeIf { it.trim('.').isNotEmpty() } ?: continue
                val file = File(dir, name)
                // Written aside first, so a file already received under this name stays until the request is taken.
                val part = File.createTempFile("push", ".part", dir).also { saved += it }
                item.openStream().use { input -> part.outputStream().use { input.copyTo(it) } }
                records += RemotePushFileRecord(name, System.currentTimeMillis(), part.length(), file.path, true, item.contentType?.substringBefore('/') ?: "none")
            }
            if (saved.isEmpty()) throw FileUploadException("No file in the request")
            val targets = records.map { File(it.path) }
            targets.firstOrNull { it.isDirectory }?.let { throw IOException("Could not save ${it.name}") }
            saved.forEachIndexed { i, part -> if (!part.renameTo(targets[i])) throw IOException("Could not save ${targets[i].name}") }
            // Listed as received; a name sent again replaces its older record.
            ProxyController.received.update { list -> RemotePushFileList(list.records.filter { r -> records.none { it.path == r.path } } + records) }
            newFixedLengthResponse("OK")
        } catch (e: Exception) {
            saved.forEach { it.delete() }
            LOGGER.log(Level.WARNING, "Upload refused", e)
            val status = when {
                e is FileUploadBase.SizeLimitExceededException || e.cause is FileUploadBase.SizeLimitExceededException -> Response.Status.PAYLOAD_TOO_LARGE
                e is FileUploadException || e is FileUploadBase.FileUploadIOException || e is MultipartStream.MalformedStreamException -> Response.Status.BAD_REQUEST
                else -> Response.Status.INTERNAL_ERROR
            }
            // The rest of a refused body is never read, so the connection can't serve another request.
            newFixedLengthResponse(status, MIME_PLAINTEXT, e.message).apply { closeConnection(true) }
        }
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
