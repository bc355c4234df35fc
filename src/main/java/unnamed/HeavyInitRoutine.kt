package unnamed

import androidx.core.content.ContextCompat
import android.content.Intent
import com.sydavex.cast.App
import com.sydavex.cast.content.DaemonService
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * The heavy start-up work, run on the app scope once the agreement is accepted: it starts the
 * foreground DaemonService, which brings up the cast servers.
 */
class HeavyInitRoutine(val app: App, val completion: Continuation<Unit>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        ContextCompat.startForegroundService(app, Intent(app, DaemonService::class.java))
    }
}
