package unnamed

import java.io.File

/** Takes back a file from the push server's cache: deletes it, a folder with its contents when recursive. */
object FileReceiver {
    fun receive(file: File, recursive: Boolean) {
        if (recursive) file.deleteRecursively() else file.delete()
    }
}
