package unnamed

import com.sydavex.cast.cast.PairPhase
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import java.security.SecureRandom
import java.util.UUID

/**
 * The private-pair session the TV shows as a code: its id, code, expiry and phase (waiting for a
 * scan, scanned, authorized). A new session bumps [generation], so a late scan report of an older
 * round is ignored.
 */
object PrivatePairSession {
    private const val TTL_MILLIS = 600_000L
    private val random = SecureRandom()

    @Volatile
    var sessionId: String = ""
    @Volatile
    var pairCode: String = ""
    @Volatile
    var expiresAt: Long = 0L
    @Volatile
    var scannedAt: Long = 0L
    @Volatile
    var generation: Int = 0
    @Volatile
    var clientIp: String? = null

    val phaseState: MutableStateFlow<PairPhase> get() = PrivateCastController.phaseFlow
    val phase: StateFlow<PairPhase> get() = phaseState

    /** Starts a new session (and a new code); [reset] also drops an earlier authorization. */
    @Synchronized
    fun newSessionId(reset: Boolean): String {
        sessionId = UUID.randomUUID().toString()
        pairCode = (100000 + random.nextInt(900000)).toString()
        expiresAt = System.currentTimeMillis() + TTL_MILLIS
        scannedAt = 0L
        generation++
        if (reset) clientIp = null
        phaseState.value = PairPhase.WAITING
        return sessionId
    }

    /** Drops the session (its code expired unpaired); the next discovery registers a new one. */
    @Synchronized
    fun reset() {
        sessionId = ""
        pairCode = ""
        expiresAt = 0L
        scannedAt = 0L
        generation++
        phaseState.value = PairPhase.WAITING
    }

    fun isCurrentSession(id: String?): Boolean =
        id != null && id.isNotEmpty() && id == sessionId && System.currentTimeMillis() < expiresAt

    @Synchronized
    fun markScanned(round: Int) {
        if (round == generation && phaseState.value == PairPhase.WAITING) {
            scannedAt = System.currentTimeMillis()
            phaseState.value = PairPhase.SCANNED
        }
    }

    /** Authorizes the phone at [ip] and opens the receivers to it; false for a missing address. */
    @Synchronized
    fun acceptClient(ip: String?): Boolean {
        if (ip.isNullOrBlank()) return false
        clientIp = ip
        PrivateCastController.authorize(ip)
        return true
    }
}
