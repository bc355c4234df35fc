package unnamed

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

object AtomicUtils {
    @JvmStatic
    fun <T> getAndSet(target: T, updater: AtomicReferenceFieldUpdater<T, Any?>, value: Any?): Any? =
        updater.getAndSet(target, value)
}
