package unnamed

/** The refresh token an [ErrorHandler] may be built with; the handler never reads it. */
interface EventToken
