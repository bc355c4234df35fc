package unnamed

import kotlinx.coroutines.CoroutineScope

/** The scope a coroutine body was launched in. */
typealias LaunchScope = CoroutineScope
