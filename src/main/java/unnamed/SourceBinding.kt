package unnamed

import com.sydavex.cast.data.model.UiConfigAM
import kotlinx.coroutines.CancellationException

/** The backend's UI configuration, fetched by [fetch] and kept for [MAX_AGE_MS] of [clock] time. */
class SourceBinding(private val clock: () -> Long, private val fetch: suspend () -> Any?) {
    @Volatile
    private var cached: UiConfigAM? = null

    @Volatile
    private var fetchedAt = 0L

    /** A fresh copy from the backend, or null when the call fails (the cached copy stays). */
    suspend fun fetchUiConfig(): UiConfigAM? =
        try {
            (fetch() as UiConfigAM).also {
                cached = it
                fetchedAt = clock()
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            null
        }

    /** The cached copy while it is young enough, else a fresh one, else the stale one. */
    suspend fun loadUiConfig(): UiConfigAM? {
        val copy = cached
        if (copy != null && clock() - fetchedAt < MAX_AGE_MS) return copy
        return fetchUiConfig() ?: copy
    }

    private companion object {
        const val MAX_AGE_MS = 5 * 60_000L
    }
}
