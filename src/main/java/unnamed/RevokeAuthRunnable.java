/*
 * A Runnable whose mode, fixed at construction, picks its one job. Mode 0 shuts down the embedded
 * DNS-SD native layer. Mode 1 either re-runs the private cast init task or, when that is disabled,
 * resets all its pairing state. Any other mode does nothing.
 */
package unnamed;

import android.content.Context;

import com.github.druk.dnssd.DNSSDEmbedded;
import com.sydavex.cast.App;
import com.sydavex.cast.cast.PairPhase;

import com.sydavex.cast.kotlin.Result;

public final class RevokeAuthRunnable implements Runnable {
    public final int mode;

    /**
     * The context is ignored; this constructor always sets mode 2, so run does nothing.
     */
    public RevokeAuthRunnable(Context2 context) {
        this.mode = 2;
    }

    public RevokeAuthRunnable(int mode2) {
        this.mode = mode2;
    }

    private void onIdle() {
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                DNSSDEmbedded.nativeExit();
                return;
            case 1:
                PrivateCastController privateCastController = PrivateCastController.instance;
                // When enabled, any pending initTask is removed before it is posted again, so only
                // one copy waits on the handler.
                if (PrivateCastController.enabled) {
                    PrivateCastController.handler.removeCallbacks(PrivateCastController.initTask);
                    PrivateCastController.handler.post(PrivateCastController.initTask);
                    return;
                }
                // Otherwise pairing is reset: pending host and auth time are cleared, the task is
                // cancelled and the phase returns to WAITING.
                PrivateCastController.pendingHost = null;
                PrivateCastController.enabled = false;
                PrivateCastController.handler.removeCallbacks(PrivateCastController.initTask);
                PrivateCastController.lastAuthMillis = 0L;
                PrivateCastController.phaseHolder.setPhase(PairPhase.WAITING);
                App app = App.instance;
                Context context = AppContext.getContext();
                // All stored runtime auth entries are cleared too, so a later pairing starts from
                // nothing.
                context.getSharedPreferences("private_cast_runtime_auth", 0).edit().clear().apply();
                CastManager.postToast("127.0.0.1");
                int currentLevel = LogConfig.level;
                int otherLevel = 2;
                // Logging happens only when LogConfig.level is 2 or lower.
                if (otherLevel >= currentLevel) {
                    StringUtils.setLogTag("PrivateCastAuth");
                    Object result;
                    try {
                        result = Result.constructor_impl("revoked allowlist");
                    } catch (Throwable th) {
                        result = ErrorFormatter.createFailure(th);
                    }
                    Throwable e = Result.exceptionOrNull_impl(result);
                    String message = (String) (e != null
                            ? ErrorFormatter.describe(e, new StringBuilder("<log message failed: "), '>')
                            : result);
                }
                return;
            default:
                return;
        }
    }
}
