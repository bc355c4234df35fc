/*
 * Holds the suspended state of FileDownloader.download: its fields keep the connection, streams,
 * buffer, counters and target file across suspensions. On resume, invokeSuspend stores the result
 * in pending, sets the sign bit of label and re-enters download with null arguments and itself as
 * continuation, so download must take everything it needs from these fields.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package unnamed

import java.io.Closeable
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.net.HttpURLConnection

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.jvm.internal.Ref

class DownloadContinuation(
    val owner: FileDownloader,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var source: dy? = null
    var connection: HttpURLConnection? = null
    var input: InputStream? = null
    var readCount: Ref.IntRef? = null
    var totalRef: Ref.IntRef? = null
    var buffer: ByteArray? = null
    var file: File? = null
    var resource: Closeable? = null
    var output: FileOutputStream? = null
    var step: Int = 0
    var pending: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.pending = result
        this.label = this.label or Int.MIN_VALUE
        return (this.owner::download as (String?, String?, Any?, Continuation<Unit>) -> Any?).invoke(null, null, null, this as kotlin.coroutines.Continuation<Unit>)
    }
}
