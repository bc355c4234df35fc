package unnamed

/** An item type that ConverterLambda's second variant picks out of a mixed list; callers read no member. */
class PlaybackItem
