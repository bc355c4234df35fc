package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/** The apps of [category] from the backend (ContentLoader runs it on the IO dispatcher); each run starts afresh, so [completion] is not kept. */
class AppListRequest(
    private val category: String,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Any?>?,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = ApiManager.api.fetchApps(category)
}
