/*
 * Suspend function object whose mode picks one task for the owner view model. Mode 0 emits
 * RetryEvent, mode 1 collects a timestamp flow, and mode 2 collects the cast state flow, each with
 * a CastSessionCollector tagged 0 or 1. Any other mode loads the UI config.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

/**
 * Runs the task selected by [mode] for [owner].
 */
class UiConfigLoader(private val mode: Int,
                     private val owner: CastSessionViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        when (mode) {
            0 -> {
                owner.stateHolder.events.emit(RetryEvent)
            }
            1 -> {
                TimestampUtils.channelFlow.flow.collect(CastSessionCollector(owner, 0))
            }
            2 -> {
                CastHelper.stateHolder.flow.collect(CastSessionCollector(owner, 1))
            }
            else -> {
                // A null config leaves the owner unchanged.
                Defaults.DEFAULT.fetchUiConfig()?.let { cfg ->
                    owner.setFeatureEnabled(cfg.privateCastEnabled)
                    val uiState = owner.featureState
                    // A blank detectQrUrl gives false, and a title that is blank after trimming
                    // becomes null; for example, "  " becomes null.
                    uiState.value = FeatureUiState.copy(
                        uiState.value as FeatureUiState, false,
                        !cfg.detectQrUrl.isNullOrBlank(),
                        cfg.detectTitle?.trim()?.takeIf { it.isNotEmpty() }, 1,
                    )
                }
            }
        }
    }
}
