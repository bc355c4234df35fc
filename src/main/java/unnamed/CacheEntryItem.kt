package unnamed

/** An item type that ConverterLambda's first variant picks out of a mixed list; callers read no member. */
class CacheEntryItem
