/*
 * One-argument function object with a nullable StateRef property; calling invoke throws
 * ClassCastException.
 */
package unics.okmultistate

import unnamed.StateRef

class StateListenerAction(listener: StateRef) : (Any) -> Unit {
    var listener: StateRef? = null

    // Every argument is rejected.
    override fun invoke(c: Any): Unit = throw ClassCastException()
}
