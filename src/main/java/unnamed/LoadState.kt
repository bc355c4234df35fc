package unnamed

import com.sydavex.cast.data.model.AppDownloadAM

/** Where loading a list stands; a [CategoryState] holds one beside the items. */
abstract class LoadState {
    companion object {
        /** Loaded, with items to show. */
        @JvmField
        val DONE: LoadState = LoadedState(null, null)

        @JvmField
        val loaded: LoadState = DONE
    }
}

/** Nothing asked for yet. */
object NoResult : LoadState()

class LoadingProgress

class LoadingState(val progress: LoadingProgress) : LoadState()

/** No longer loading: [data] is what came, [tag] the hint shown in place of missing items. */
open class LoadedState(val data: Any?, val tag: Any?) : LoadState() {
    open val isError: Boolean get() = false
}

typealias NotLoadingState = LoadedState

class FailedState(val error: Throwable, tag: Any?) : LoadedState(null, tag) {
    override val isError: Boolean get() = true
}

/** The text shown when a load gave no items. */
class EmptyHint(val message: String)

/** The text shown when a load failed. */
class ErrorHint(val message: String)

class LoadStateDefaults

object LoadStates {
    @JvmField
    val defaults = LoadStateDefaults()
}

/** One app-store category: its load state and the apps loaded so far. */
data class CategoryState(@JvmField val loadState: LoadState, @JvmField val items: List<AppDownloadAM>)
