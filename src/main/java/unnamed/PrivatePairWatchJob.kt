/*
 * Runs a pairing loop as a suspend block on a coroutine scope. It checks the network and LAN IP
 * and starts the proxy. It then reuses a recently scanned session or registers a new one, and
 * polls the server for it. Poll results move the shared PrivatePairSession phase to scanned or
 * authorized, and backoff waits end early when that phase changes. After each authorization it
 * registers a fresh session and polls again, while an expired session resets the pair and
 * permissionState tells the UI about the pair URL, loading and offline state.
 */
package unnamed

import android.os.SystemClock
import com.sydavex.cast.cast.PairPhase
import com.sydavex.cast.data.model.PrivateCastPairRegisterBody
import com.sydavex.cast.data.model.PrivateCastPairWatchAM
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Being a suspend (CoroutineScope) -> Unit, an instance can be passed wherever such a block is
 * expected. A non-null clientIp replaces the detected LAN IP, isForced makes the job register a
 * new session every time, and portOverride replaces the proxy port.
 */
class PrivatePairWatchJob(
    private val viewModel: CastSessionViewModel,
    private val clientIp: String?,
    private val isForced: Boolean,
    private val portOverride: Int?,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val networkAddress = DebugLog2.getNetworkType(viewModel.application)
            // A failed LAN IP lookup becomes null through runCatching, which then takes the
            // offline branch below.
            val ip = clientIp ?: runCatching { DebugLog2.getLanIp(viewModel.application) }.getOrNull()
            // A -1 address or a missing or blank IP stops the job as offline.
            if (networkAddress == -1 || ip == null || StringUtils.isBlank(ip)) {
                viewModel.permissionState.value = PermissionState(pairUrl = "", offline = true)
                return
            }
            // Failure to start the proxy is ignored here; the port fallback below still gives a
            // usable port.
            runCatching { ProxyController.ensureStarted() }

            // Reuse the current session while it was scanned recently
            val skipRegister = !isForced &&
                PrivatePairSession.isCurrentSession(PrivatePairSession.sessionId) &&
                (PrivatePairSession.phaseState.value == PairPhase.SCANNED ||
                    (PrivatePairSession.scannedAt > 0L &&
                        System.currentTimeMillis() - PrivatePairSession.scannedAt < 90000L)) &&
                !StringUtils.isBlank(PrivatePairSession.pairCode)
            // Uses the override, else the proxy's current port, and falls back to 8899 when that
            // is zero or less, so a portFlow value of 0 gives 8899.
            val port = (portOverride ?: ProxyController.portFlow.value).takeIf { it > 0 } ?: 8899

            // This is a var because a new session id replaces it after every authorization.
            var sessionId = if (skipRegister) {
                val current = PrivatePairSession.sessionId
                viewModel.permissionState.value = PermissionState(pairUrl = PrivatePairSession.pairCode)
                current
            } else {
                val created = PrivatePairSession.newSessionId(true)
                val code = PrivatePairSession.pairCode
                // A failed first registration marks the UI offline and ends the job.
                if (!registerPrivatePair(viewModel, ip, port, created, code)) {
                    viewModel.permissionState.value = PermissionState(pairUrl = "", offline = true)
                    return
                }
                created
            }

            val token = AppGlobals.deviceKey
            while (true) {
                // Read once per round and passed to markScanned for this round's scans.
                val generation = PrivatePairSession.generation
                // A new backoff each round restarts the wait sequence.
                val backoff = PollBackoff(4)
                var authorized = false

                // Poll until the pair is authorized or the session deadline passes
                while (!authorized) {
                    val phase = PrivatePairSession.phase.value
                    if (phase == PairPhase.AUTHORIZED) {
                        authorized = true
                        break
                    }
                    // Before a scan the round stops 60000 ms before expiresAt; once scanned it may
                    // run to expiresAt itself.
                    val deadline = PrivatePairSession.expiresAt -
                        if (phase == PairPhase.SCANNED) 0L else 60000L
                    if (System.currentTimeMillis() >= deadline) {
                        break
                    }
                    try {
                        val data = ApiClientProvider.service()
                            .watchPrivatePair(token, sessionId)
                            .checkOrThrow().data as PrivateCastPairWatchAM?
                        if (data != null && data.confirmed && PrivatePairSession.isCurrentSession(sessionId)) {
                            // A confirmation counts only for the current session, and then only if
                            // the phase is already AUTHORIZED or acceptClient accepts the client
                            // IP; otherwise polling goes on.
                            authorized = PrivatePairSession.phase.value == PairPhase.AUTHORIZED ||
                                PrivatePairSession.acceptClient(data.clientLanIp)
                        } else if (data != null && data.scanned) {
                            PrivatePairSession.markScanned(generation)
                        }
                    } catch (e: CancellationException) {
                        // Cancellation is rethrown so the job stops instead of retrying.
                        throw e
                    } catch (e: Exception) {
                        // failed polls are retried after the wait below
                    }

                    val current = PrivatePairSession.phase.value
                    if (!authorized && current != PairPhase.AUTHORIZED) {
                        var waitMillis = backoff.nextDelay(
                            current == PairPhase.SCANNED,
                            SystemClock.elapsedRealtime(),
                        )
                        // The wait is clamped to the time left and kept at least 1 ms, so a passed
                        // deadline gives a 1 ms wait and the next check breaks out.
                        val remaining = (deadline - System.currentTimeMillis()).coerceAtLeast(1L)
                        if (waitMillis > remaining) {
                            waitMillis = remaining
                        }
                        // Wake up early when the pair phase changes
                        withTimeoutOrNull(waitMillis) {
                            // Returns once the phase differs from the value read before waiting; a
                            // timeout returns null, and both cases continue polling.
                            PrivatePairSession.phase.first { it != current }
                        }
                    }
                }

                // The phase may have become AUTHORIZED elsewhere even when no poll confirmed it,
                // and that also counts as success.
                if (!authorized && PrivatePairSession.phase.value != PairPhase.AUTHORIZED) {
                    viewModel.resetPrivatePair()
                    return
                }

                // Register a fresh session for the next pairing
                delay(2800L)
                sessionId = PrivatePairSession.newSessionId(false)
                val code = PrivatePairSession.pairCode
                // A failed re-registration does not end the job: the code stays shown as online,
                // and the loop goes on.
                if (!registerPrivatePair(viewModel, ip, port, sessionId, code)) {
                    PrivatePairSession.scannedAt = 0L
                    PrivatePairSession.phaseState.value = PairPhase.WAITING
                    viewModel.permissionState.value = PermissionState(pairUrl = code, offline = false)
                }
                delay(450L)
                // Whatever the registration result, scannedAt is cleared and the phase set to
                // WAITING before the next round polls.
                PrivatePairSession.scannedAt = 0L
                PrivatePairSession.phaseState.value = PairPhase.WAITING
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown. Any other error shows the offline
            // state.
            throw e
        } catch (e: Throwable) {
            // Any other error leaves the current pair code on screen but marked offline.
            viewModel.permissionState.value = PermissionState(
                pairUrl = PrivatePairSession.pairCode,
                offline = true,
            )
        }
    }

    companion object {
        /**
         * Shows the pair URL before the request and returns false on failure. Cancellation is
         * rethrown.
         */
        suspend fun registerPrivatePair(
            viewModel: CastSessionViewModel,
            clientIp: String,
            port: Int,
            deviceName: String,
            pairToken: String,
        ): Boolean {
            // Loading is set only when no URL is shown yet; otherwise the existing URL stays
            // visible during the request.
            val baseState = viewModel.permissionState.value as PermissionState
            val currentName = baseState.pairUrl
            val isEmptyName = StringUtils.isBlank(currentName)
            // A blank current URL is replaced by the new one, and loading is set.
            val displayName = if (isEmptyName) pairToken else currentName

            viewModel.permissionState.value = PermissionState(loading = isEmptyName, pairUrl = displayName)

            val result = runCatching {
                // Callers pass the session id as deviceName and the pair code as pairToken.
                ApiClientProvider.service().registerPrivatePair(
                    PrivateCastPairRegisterBody(
                        AppGlobals.deviceKey,
                        deviceName,
                        CastHelper.getDeviceName(),
                        clientIp,
                        port,
                        600,
                    )
                ).checkOrThrow()
            }
            if (result.isFailure) {
                // Supplies an error when the failure carries none, so the cancellation check
                // always has a value to test.
                val error = result.exceptionOrNull() ?: Exception("register failed")
                if (error is CancellationException) {
                    throw error
                }
                if (3 >= LogConfig.minLevel) {
                    StringUtils.isBlank("HomeViewModel")
                    runCatching { "registerPrivatePair failed" }
                        .getOrElse { "<log message failed: $it>" }
                }
                return false
            }

            // On success the new pair code replaces the shown URL and loading is cleared.
            viewModel.permissionState.value = PermissionState(pairUrl = pairToken)
            return true
        }
    }
}
