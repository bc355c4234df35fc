/*
 * Wraps a Java Class as a ClassHandle for use where Kotlin reflection is unavailable. Equality and
 * hashing both go through KClassProvider.classKey. The companion builds a lookup from the
 * Function0 to Function22 interfaces to an index.
 */
package unnamed

class ClassReference(override val javaClass: Class<*>) : ClassHandle, ClassReferenceMarker {
    override fun equals(other: Any?): Boolean {
        // Comparing classKey results rather than javaClass keeps equals consistent with hashCode
        // below; any non-ClassReference, including null, is unequal.
        return other is ClassReference && KClassProvider.classKey(this) == KClassProvider.classKey(other)
    }

    override fun hashCode(): Int {
        return KClassProvider.classKey(this).hashCode()
    }

    override fun toString(): String {
        return "$javaClass (Kotlin reflection is not available)"
    }

    companion object {
        // Maps each function interface to its arity.
        private val FUNCTION_CLASSES = run {
            val functionClasses = listOf<Class<*>>(
                Function0::class.java, Function1::class.java,
                Function2::class.java, Function3::class.java, Function4::class.java,
                Function5::class.java, Function6::class.java, Function7::class.java,
                Function8::class.java, Function9::class.java, Function10::class.java,
                Function11::class.java, Function12::class.java, Function13::class.java,
                Function14::class.java, Function15::class.java, Function16::class.java,
                Function17::class.java, Function18::class.java, Function19::class.java,
                Function20::class.java, Function21::class.java, Function22::class.java
            )

            // The index follows list order, so Function0 maps to 0 and Function22 maps to 22;
            // reordering the list would break that match.
            functionClasses.mapIndexed { index, jClass -> jClass to index }.toMap()
        }
    }
}
