package unnamed

import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope

/** Home screen setup helpers. */
object ArrayPrimitiveIterator {
    /** Lets the status icons (vector drawables) load from resources on every API level. */
    @JvmStatic
    fun statusIconStyle() = AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

    @JvmStatic
    fun scopeOf(owner: LifecycleOwner): CoroutineScope = owner.lifecycleScope
}
