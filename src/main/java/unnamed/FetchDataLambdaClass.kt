package unnamed

import kotlin.coroutines.Continuation

/** [fetchDataLambda] as a suspend function value; each call starts afresh, so [completion] is not kept. */
class FetchDataLambda(@Suppress("UNUSED_PARAMETER") completion: Continuation<Any?>?) : suspend () -> Any? {
    override suspend fun invoke(): Any? = fetchDataLambda()
}
