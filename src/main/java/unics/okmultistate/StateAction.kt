/*
 * Keeps a StateHolder in a function object whose invoke throws ClassCastException.
 */
package unics.okmultistate

import unnamed.StateHolder

class StateAction(val holder: StateHolder) : (Any) -> Unit {
    // Every argument is rejected.
    override fun invoke(state: Any): Unit = throw ClassCastException()
}
