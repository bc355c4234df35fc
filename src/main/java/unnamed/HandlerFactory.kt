/*
 * Builds asynchronous Handlers for a Looper. On API 28 and above it calls createAsync through
 * reflection. Below that it uses the hidden three-argument constructor, or a plain Handler if that
 * constructor is absent. The companion's init tries once to turn a main-looper Handler into a
 * dispatcher, discarding the result and any failure.
 */
package unnamed

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.asCoroutineDispatcher

abstract class HandlerFactory {
    companion object {
        @Volatile
        private var choreographer: Choreographer? = null

        init {
            runCatching {
                createHandler(Looper.getMainLooper()).asCoroutineDispatcher()
            }.getOrNull()
        }

        @JvmStatic
        fun createHandler(looper: Looper): Handler {
            // Handler.createAsync exists from API 28; older versions fall back to the hidden async constructor.
            if (Build.VERSION.SDK_INT >= 28) {
                val method = Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                return method.invoke(null, looper) as Handler
            }

            val ctor = try {
                Handler::class.java.getDeclaredConstructor(
                    Looper::class.java,
                    Handler.Callback::class.java,
                    Boolean::class.javaPrimitiveType,
                )
            } catch (e: NoSuchMethodException) {
                // The plain Handler is not asynchronous.
                return Handler(looper)
            }

            // A null callback and true request async messages.
            return ctor.newInstance(looper, null, true)
        }
    }
}
