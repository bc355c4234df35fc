/*
 * Suspend lambda with two modes picked by constructor. Mode 0 (content only) sends content to the
 * API client and returns checkOrThrow of the ApiResult, suspending if the request does. Mode 1
 * (content and version) encodes content into a QR Bitmap at error correction level M. generate
 * runs invokeSuspend directly on the current thread. invoke builds a fresh copy through create, so
 * each start has its own label.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package unnamed

import android.graphics.Bitmap

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.sydavex.cast.api.ApiResult

import kotlinx.coroutines.CoroutineScope

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

class QrCodeLoader private constructor(
    private val mode: Int,
    private val content: String,
    private var version: Int,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {

    constructor(content: String, version: Int, completion: Continuation<Any?>?) :
            this(1, content, version, completion)

    constructor(content: String, completion: Continuation<Any?>?) :
            this(0, content, 0, completion)

    constructor(content: String, version: Int) : this(1, content, version, null)

    private var label = 0

    fun generate(): Bitmap? = invokeSuspend(Result.success(Unit)) as Bitmap?

    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return when (mode) {
            0 -> QrCodeLoader(0, content, 0, completion as Continuation<Any?>)
            else -> QrCodeLoader(1, content, version, completion as Continuation<Any?>)
        }
    }

    override fun invoke(scope: Any?, completion: Any?): Any? {
        return (create(scope as CoroutineScope, completion as Continuation<*>) as QrCodeLoader).invokeSuspend(Result.success(Unit))
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        when (mode) {
            0 -> {
                val apiResult: Any?
                if (label == 0) {
                    // label becomes 1 before the request, so a resume after suspension takes the
                    // else branch, where getOrThrow rethrows a failed request.
                    label = 1
                    val api = ApiClientProvider.get()
                    apiResult = api.request(content, this as kotlin.coroutines.Continuation<Unit>)
                    if (apiResult === COROUTINE_SUSPENDED) return apiResult
                } else {
                    apiResult = result.getOrThrow()
                }
                return (apiResult as ApiResult<*>).checkOrThrow()
            }
            else -> {
                val correctionLevel = ErrorCorrectionLevel.M

                var qr: Bitmap? = QrBitmaps.encode(content, version, 0, true, correctionLevel)
                // If the first encoding attempt yields null, one retry with different arguments
                // runs; if both attempts yield null, null is returned.
                if (qr == null) {
                    qr = QrBitmaps.encode(content, version, 1, false, correctionLevel)
                }
                return qr
            }
        }
    }
}
