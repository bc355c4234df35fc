package unnamed

import kotlinx.coroutines.flow.MutableStateFlow

/** A state flow of one String that Java code reads and sets through getValue/setValue. */
class MutableValueFlow(private val state: MutableStateFlow<String>) : MutableStateFlow<String> by state
