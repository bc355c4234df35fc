package unnamed

import java.io.File

/** What FileDownloader.download emits, besides ErrorResult on failure. */
sealed class DownloadEvent

object DownloadStarted : DownloadEvent()

/** total is -1 when the server sent no length. */
class Progress(val total: Int, val read: Int) : DownloadEvent()

object Cancelled : DownloadEvent()

class FileResult(val file: File) : DownloadEvent()
