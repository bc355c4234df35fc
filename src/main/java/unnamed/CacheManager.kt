package unnamed

import java.io.File

/** The app's cache directories, trimmed to their size limits once registered (StartupTask phase 5). */
object CacheManager {
    private fun cacheDir(name: String): File {
        val app = AppContextProvider.getApp()
        return File(app.externalCacheDir ?: app.cacheDir, name)
    }

    /** Downloaded app packages (ApkDownloader's "downloaded-apps"). */
    val mApkFileCacheConfigure by lazy { CacheConfig(300L shl 20, ".apk", cacheDir("downloaded-apps"), 0) }
    val mVideoCacheConfigure by lazy { CacheConfig(500L shl 20, "", cacheDir("video"), 0) }
    val mNetworkCacheConfigure by lazy { CacheConfig(50L shl 20, "", cacheDir("network"), 0) }

    /** Deletes the oldest of the config's files until the rest fit in its maxSize. */
    fun register(config: CacheConfig) {
        val files = config.dir.listFiles { f -> f.isFile && f.name.endsWith(config.fileSuffix) } ?: return
        var total = files.sumOf { it.length() }
        for (f in files.sortedBy { it.lastModified() }) {
            if (total <= config.maxSize) break
            val size = f.length()
            if (f.delete()) total -= size
        }
    }
}
