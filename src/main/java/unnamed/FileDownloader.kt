/*
 * Streams an HTTP GET response into a file under the given directory and reports each step to a
 * flow collector. It emits an ErrorResult for a path outside the directory or for any status other
 * than 200, except 301 and 302. It emits Progress after each chunk, then Cancelled or FileResult.
 * Setting cancelled from elsewhere stops the copy at the next chunk. Redirects are followed by
 * calling download again with the Location header.
 */
package unnamed

import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import kotlinx.coroutines.flow.FlowCollector

class FileDownloader(val directory: String) {

    var cancelled = false

    suspend fun download(url: String, fullPath: String, emitter: FlowCollector<Any>) {
        // This check runs before any connection is opened, so a rejected path emits one
        // ErrorResult and touches neither the network nor the disk.
        if (!isInsideDirectory(fullPath)) {
            emitter.emit(ErrorResult(IOException("Error: path is outside the download directory: $fullPath"), null))
            return
        }
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.requestMethod = "GET"
        connection.readTimeout = 30000
        connection.connectTimeout = 30000
        connection.setRequestProperty("Accept-Encoding", "identity")
        if (connection.responseCode != HttpURLConnection.HTTP_OK) {
            if (connection.responseCode == HttpURLConnection.HTTP_MOVED_TEMP
                || connection.responseCode == HttpURLConnection.HTTP_MOVED_PERM
            ) {
                //重定向
                connection.disconnect()
                val location = connection.getHeaderField("Location")
                // The recursive call emits its own results to the same collector, so this call
                // only disconnects and returns afterwards.
                download(location, fullPath, emitter)
            } else {
                emitter.emit(ErrorResult(SocketTimeoutException("Error: Http response code = ${connection.responseCode}"), null))
            }
            connection.disconnect()
            return
        }

        val ins = connection.inputStream
        try {
            val total = connection.contentLength

            var read: Int
            var readSum = 0
            val buffer = ByteArray(2048)
            val file = File(directory, fullPath)
            file.outputStream().use { os ->
                while (ins.read(buffer).apply { read = this } != -1) {
                    // The flag is checked after a read, so on cancellation the chunk just read is
                    // dropped and a partial file stays on disk.
                    if (cancelled) break
                    os.write(buffer, 0, read)
                    readSum += read
                    emitter.emit(Progress(total, readSum))
                }
                os.flush()
            }
            ins.close()

            if (cancelled) {
                emitter.emit(Cancelled)
                connection.disconnect()
                return
            }
            emitter.emit(FileResult(file))
            connection.disconnect()
        } finally {
            ins.close()
            connection.disconnect()
        }
    }

    private fun isInsideDirectory(fullPath: String): Boolean {
        val base = File(directory, ".").canonicalFile.toPath()
        val target = File(directory, fullPath).canonicalFile.toPath()
        // Canonical paths resolve ".." segments and links. With directory /d, a fullPath of "../x"
        // resolves to /x and is rejected, and a path that names /d itself is rejected too.
        return target.startsWith(base) && target != base
    }
}
