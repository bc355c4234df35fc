/*
 * Holds an ErrorViewHolder in a function object whose invoke throws ClassCastException.
 */
package unics.okmultistate

import unnamed.ErrorViewHolder

class ErrorAction(val error: ErrorViewHolder) : (Any) -> Unit {
    // Every argument is rejected.
    override fun invoke(state: Any): Unit = throw ClassCastException()
}
