package unnamed

import com.sydavex.cast.App
import java.io.File

/** Where the last fetched copy of an agreement asset is kept (app files, under agreement/). */
object AgreementCache {
    fun cachePath(assetPath: String): String = File(File(App.instance.filesDir, "agreement"), assetPath).path
}
