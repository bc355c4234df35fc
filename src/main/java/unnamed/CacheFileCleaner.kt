/*
 * A suspending block that walks ProxyController.clients, handing the stored file and recursive
 * flag to FileReceiver.receive on each pass; the scope argument is not used.
 */
package unnamed

import java.io.File
import kotlinx.coroutines.CoroutineScope

/** 对 [ProxyController.clients] 的每一项调用一次 [FileReceiver.receive]。 */
class CacheFileCleaner(
    val file: File,
    val recursive: Boolean
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val list = ProxyController.clients
        for (client in list) {
            FileReceiver.receive(file, recursive)
        }
    }
}
