package unnamed

/** The home screen's private-pair state: the code (or name) shown, a cast in progress, the confirm prompt. */
data class UiState(
    val isCasting: Boolean = false,
    val tvName: String = "",
    val showPairConfirm: Boolean = false,
)
