/*
 * Provides four shared single-argument converters, each choosing one fixed conversion by its
 * variant number, for use as a Function1 from Any? to Any?.
 */
package unnamed

import kotlin.jvm.internal.Lambda

class ConverterLambda(val variant: Int) :
    Lambda<Any?>(1), Function1<Any?, Any?> {
    companion object {
        @JvmField
        val CACHE_ENTRY_CAST = ConverterLambda(0)

        @JvmField
        val PLAYBACK_CAST = ConverterLambda(1)

        @JvmField
        val IDENTITY = ConverterLambda(2)

        @JvmField
        val NEW_DEFAULT_CONFIG = ConverterLambda(3)
    }

    // The variant selects which of the four conversions this instance performs.
    override fun invoke(p1: Any?): Any? {
        return when (variant) {
            // Safe casts return null on a mismatched input; variant 3 or any unknown value builds
            // a fresh DefaultConfig on each call.
            0 -> p1 as? CacheEntryItem
            1 -> p1 as? PlaybackItem
            2 -> p1
            else -> DefaultConfig()
        }
    }
}
