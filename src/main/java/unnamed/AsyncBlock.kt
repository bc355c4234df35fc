package unnamed

/** A coroutine body as a launch takes it: invoked with its scope (or value) and continuation. */
interface AsyncBlock : Function2<Any?, Any?, Any?>
