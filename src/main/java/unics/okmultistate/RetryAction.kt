/*
 * Carries a RetryStateHolder as a one-argument function; calling it throws ClassCastException.
 */
package unics.okmultistate

import unnamed.RetryStateHolder

class RetryAction(val retry: RetryStateHolder) : (Any) -> Unit {
    // Every argument is rejected.
    override fun invoke(state: Any): Unit = throw ClassCastException()
}
