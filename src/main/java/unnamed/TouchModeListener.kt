package unnamed

/** Told when the UI switches between touch (or pointer) mode and D-pad mode. */
interface TouchModeListener {
    fun onTouchModeChanged(touchMode: Boolean)
}
