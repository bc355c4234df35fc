package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.sydavex.cast.ui.error.ErrorActivity;

import com.sydavex.cast.kotlin.Result;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import kotlin.jvm.functions.Function2;

/**
 * One listener serves three click actions chosen by kind. The types of target and payload depend
 * on kind and are cast without checks.
 */
public final class ClickAction implements View.OnClickListener {
    public final Object payload;
    public final Object target;
    public final int kind;

    public ClickAction(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                Function2 unlockAction = (Function2) this.target;
                ItemBinding result = (ItemBinding) this.payload;
                // A null view fails here before the action is invoked.
                view.getClass();
                unlockAction.invoke(result, view);
                return;
            case 1:
                Function2 action = (Function2) this.target;
                ItemBinding arg = (ItemBinding) this.payload;
                view.getClass();
                action.invoke(arg, view);
                return;
            default:
                ErrorActivity errorActivity = (ErrorActivity) this.target;
                String url = (String) this.payload;
                // The pending retry is cleared before the broadcast is attempted.
                errorActivity.pendingRetry = null;
                Handler mainHandler = CastManager.mainHandler;
                // A null url throws here, outside the try, so it propagates instead of being
                // logged.
                url.getClass();
                // Ask the cast SDK to replay the failed URL
                try {
                    CastManager2 sdk = CastManager2.INSTANCE;
                    // Without an application context the throw lands in the catch below. It is
                    // only turned into a log message at level 3 or lower and never propagates.
                    if (sdk.application == null) {
                        throw new IllegalArgumentException("You should init before retry");
                    }
                    Intent retryIntent = new Intent("com.sydavex.cast.sdk.action.RETRY_PLAY");
                    retryIntent.putExtra("retry_url", url);
                    LocalBroadcastManager.getInstance(sdk.application).sendBroadcast(retryIntent);
                } catch (Throwable th) {
                    if (3 >= LogConfig.level) {
                        StringUtils.isBlank("StreamLink");
                        Object message;
                        try {
                            String text = "retry: ".concat(url).toString();
                            message = Result.constructor_impl(text != null ? text : "");
                        } catch (Throwable messageError) {
                            message = ErrorFormatter.failure(messageError);
                        }
                        Throwable exception = Result.exceptionOrNull_impl(message);
                        if (exception != null) {
                            message = ErrorFormatter.formatMessage(exception, new StringBuilder("<log message failed: "), '>');
                        }
                        String messageText = (String) message;
                    }
                }
                // The activity finishes whether the retry broadcast succeeded or failed.
                errorActivity.finish();
                return;
        }
    }
}
