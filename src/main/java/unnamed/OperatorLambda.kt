/*
 * Shared two-argument functions chosen by kind, with ready instances in the companion; kind 2 and
 * kinds above 8 add an element to an accumulated CoroutineContext, while the others pair, compare,
 * count, check or pass through p1.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

/** 按 kind 选择行为的二元 lambda。 */
class OperatorLambda(val kind: Int) : Lambda<Any?>(2), Function2<Any?, Any?, Any?> {

    /**
     * The arguments are not kept; this constructor always builds kind 9, which falls into the else
     * branch.
     */
    constructor(ref: Ref.ObjectRef<*>, flag: Boolean) : this(9)

    override fun invoke(p1: Any?, p2: Any?): Any? = when (kind) {
        0 -> Pair(p1, p2)
        1 -> p1
        2 -> {
            val acc = p1 as CoroutineContext; val e = p2 as CoroutineContext.Element
            acc.plus(e)
        }
        3 -> p1 as Boolean
        4 -> p1 == p2
        // Adds one to p1, e.g. 4 gives 5; p2 is ignored.
        5 -> (p1 as Number).toInt() + 1
        6 -> p1
        7 -> {
            // Any non-null p1 goes to Failures.failUnexpected; null yields null.
            if (p1 != null) Failures.failUnexpected()
            null
        }
        8 -> p1 as ParamsHolder
        else -> {
            val acc = p1 as CoroutineContext; val e = p2 as CoroutineContext.Element
            acc.plus(e)
        }
    }

    companion object {
        @JvmField val toPair = OperatorLambda(0)
        @JvmField val identity = OperatorLambda(1)
        @JvmField val plusContext = OperatorLambda(2)
        @JvmField val keepFlag = OperatorLambda(3)
        @JvmField val equality = OperatorLambda(4)
        @JvmField val countUp = OperatorLambda(5)
        @JvmField val keepFirst = OperatorLambda(6)
        @JvmField val checkNull = OperatorLambda(7)
        @JvmField val keepParams = OperatorLambda(8)
    }
}
