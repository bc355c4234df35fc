/*
 * Zero-argument providers chosen by kind: null, a new SparseArray with initial capacity 5 on each
 * call, or Defaults2.defaultValue. The companion keeps one shared instance per kind.
 */
package unnamed

import android.util.SparseArray

import kotlin.jvm.internal.Lambda

class FactoryLambda(private val kind: Int) : Lambda<Any?>(0), Function0<Any?> {

    override fun invoke(): Any? = when (kind) {
        0 -> null
        1 -> SparseArray<Any>(5)
        else -> Defaults2.defaultValue
    }

    companion object {
        @JvmField
        val nullProvider = FactoryLambda(0)
        @JvmField
        val sparseArrayProvider = FactoryLambda(1)
        @JvmField
        val defaultProvider = FactoryLambda(2)
    }
}
