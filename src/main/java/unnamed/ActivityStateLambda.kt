/*
 * Returns DebugLog2.stateOf(activity) for the captured activity on every invoke.
 */
package unnamed

import kotlin.jvm.internal.Lambda

class ActivityStateLambda(private val activity: androidx.activity.ComponentActivity) : Lambda<Any?>(0), Function0<Any?> {
    override fun invoke(): Any? = DebugLog2.stateOf(activity)
}
