package unnamed

import com.sydavex.cast.data.model.AppDownloadAM

/** Nothing asked for yet. */
object NoResult : LoadState(false, null)

class LoadingProgress

class LoadingState(val progress: LoadingProgress) : LoadState(false, null)

/** Done loading: [data] is what came; the tag holds the text shown in place of missing items. */
open class LoadedState(val data: Any?, tag: StateHolder?) : LoadState(true, tag) {
    val isError: Boolean get() = false
}

typealias NotLoadingState = LoadedState

class LoadStateDefaults

object LoadStates {
    @JvmField
    val defaults = LoadStateDefaults()
}

/** One app-store category: its load state and the apps loaded so far. */
data class CategoryState(@JvmField val loadState: LoadState, @JvmField val items: List<AppDownloadAM>)
