package unnamed

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.sydavex.cast.App
import com.sydavex.cast.cast.PairPhase
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The private-cast gate. The scan tab shows the pair URL (WAITING); a phone that opens it makes it
 * SCANNED; once confirmed, the phone's LAN address is the authorized host (AUTHORIZED), the only
 * one the renderers accept (CastManager's host). A revoke ([expireTask], run on timeout or when a
 * cast ends) returns to WAITING. The authorization is kept in "private_cast_runtime_auth" so that
 * DaemonService restores it after a restart within the same boot.
 */
object PrivateCastController {
    /** An authorized phone that starts no cast within the pair's lifetime (ttl 600 s) is revoked. */
    private const val AUTH_TIMEOUT_MS = 600_000L

    @JvmField
    val instance: PrivateCastController = this

    @JvmField
    val handler = Handler(Looper.getMainLooper())

    /** The authorized phone's address (null: none). */
    @JvmField
    @Volatile
    var pendingHost: String? = null

    /** A cast from the authorized host is running: revoke waits and the keep-alive runs. */
    @JvmField
    @Volatile
    var enabled = false

    /**
     * DaemonService's names for [pendingHost] and [enabled] when it restores a pairing; the
     * applyHost call that follows sets those two.
     */
    @JvmField
    var authorizedHost: String? = null

    @JvmField
    var awaitingScan = false

    var connectedFlag: Boolean
        get() = enabled
        set(value) { enabled = value }

    @JvmField
    @Volatile
    var lastAuthMillis = 0L

    val phaseFlow = MutableStateFlow(PairPhase.WAITING)

    /** The phase as Java sets it: phase.update(...) and phaseHolder.setPhase(...) both set [phaseFlow]. */
    class PhaseHolder {
        fun update(value: PairPhase) {
            phaseFlow.value = value
        }

        fun setPhase(value: PairPhase) = update(value)
    }

    @JvmField
    val phase = PhaseHolder()

    @JvmField
    val phaseHolder = phase

    /** Keep-alive while casting: every 30 s re-applies [pendingHost] (DelayedInitTask kind 4). */
    @JvmField
    val initTask: Runnable = DelayedInitTask(4)

    /** Revokes the authorization, or while a cast runs, hands over to [initTask]. */
    @JvmField
    val expireTask: Runnable = RevokeAuthRunnable(1)

    val timeoutRunnable: Runnable get() = expireTask

    val dismissTask: Runnable get() = expireTask

    @JvmStatic
    fun isValidHost(host: String?): Boolean = host != null && IpValidator.isValid(host)

    /** Authorizes the phone at [host] (its LAN address once the pair is confirmed). */
    @JvmStatic
    fun authorize(host: String) {
        phase.update(PairPhase.AUTHORIZED)
        handler.removeCallbacks(expireTask)
        applyHost(host, false)
    }

    /**
     * Opens the renderers to [host] and records it for this boot; before a cast starts, the
     * authorization times out after [AUTH_TIMEOUT_MS].
     */
    @JvmStatic
    fun applyHost(host: String, casting: Boolean) {
        pendingHost = host
        enabled = casting
        lastAuthMillis = System.currentTimeMillis()
        App.instance.getSharedPreferences("private_cast_runtime_auth", 0).edit()
            .putString("host", host)
            .putLong("boot", System.currentTimeMillis() - SystemClock.elapsedRealtime())
            .putBoolean("casting", casting)
            .apply()
        CastManager.postToast(host)
        if (!casting) {
            handler.removeCallbacks(expireTask)
            handler.postDelayed(expireTask, AUTH_TIMEOUT_MS)
        }
    }

    fun schedule(host: String, casting: Boolean) = applyHost(host, casting)

    /** The cast ended: the authorization is revoked. */
    @JvmStatic
    fun stop() {
        enabled = false
        handler.removeCallbacks(initTask)
        if (pendingHost == null) return
        handler.removeCallbacks(expireTask)
        handler.post(expireTask)
    }
}
