/*
 * Yields the pieces of input between regex matches into a sequence, stopping at limit pieces;
 * limit 1 or no match yields input whole, and limit 0 keeps splitting.
 */
package unnamed

import kotlin.text.Regex

suspend fun SequenceScope<String>.regexSplit(
    regex: Regex,
    input: CharSequence,
    limit: Int
) {
    var nextStart = 0
    val matcher = regex.toPattern().matcher(input)
    if (limit == 1 || !matcher.find()) {
        yield(
            input.toString()
        )
        return
    }
    var matchesCount = 0
    do {
        yield(
            input.subSequence(nextStart, matcher.start()).toString(),
        )
        nextStart = matcher.end()
        matchesCount++
    } while (matchesCount != limit - 1 && matcher.find())
    yield(
        input.subSequence(nextStart, input.length).toString()
    )
}
