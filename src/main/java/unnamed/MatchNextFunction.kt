/*
 * Exposes MatchResult.next as a reusable one-argument function object.
 */
package unnamed

import kotlin.jvm.internal.FunctionReferenceImpl

// Function reference to MatchResult.next
object MatchNextFunction :
    FunctionReferenceImpl(1, MatchResult::class.java, "next", "next()Lkotlin/text/MatchResult;", 0),
    Function1<MatchResult, Any?> {

    /**
     * Returns null when no further match follows.
     */
    override fun invoke(match: MatchResult): MatchResult? {
        return match.next()
    }
}
