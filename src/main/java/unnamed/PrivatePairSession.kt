package unnamed

import com.sydavex.cast.cast.PairPhase
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import java.util.UUID

/**
 * The private-pair session the TV shows as a QR code: its id (the pair's token), the pair URL a
 * phone opens, its expiry and phase (waiting for a scan, scanned, authorized). A new session bumps
 * [generation], so a late scan report of an older round is ignored.
 */
object PrivatePairSession {
    private const val TTL_MILLIS = 600_000L
    private const val API_BASE = "http://api.castapp.example/"

    @Volatile
    var sessionId: String = ""
    /** The backend's pair page for this TV and session, drawn as the QR code. */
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

    /** Starts a new session (and its pair URL); [reset] also drops an earlier authorization. */
    @Synchronized
    fun newSessionId(reset: Boolean): String {
        sessionId = UUID.randomUUID().toString()
        pairCode = BaseUrlInterceptor(API_BASE).resolve(API_BASE + "pair?tvId=" + AppGlobals.deviceKey + "&token=" + sessionId)
        expiresAt = System.currentTimeMillis() + TTL_MILLIS
        scannedAt = 0L
        generation++
        if (reset) clientIp = null
        phaseState.value = PairPhase.WAITING
        return sessionId
    }

    /** Drops the session (its pair expired unpaired); the next discovery registers a new one. */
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
