package unnamed

import java.io.File

/** One cache directory's limits, as CacheBuilder makes them: at most [maxSize] bytes of [fileSuffix] files in [dir]. */
class CacheConfig(val maxSize: Long, val fileSuffix: String, val dir: File, val cacheMode: Int)
