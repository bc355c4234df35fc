package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** The music screen's handler. kind 1: target is the DLNA NewMusicActivity; message 1 (after a
 * stream error) and message 3 (its loading timeout) close it. */
public final class TimeoutHandler extends Handler {
    public final Object target;
    public final int kind;

    public TimeoutHandler(Object target, int kind) {
        super(Looper.getMainLooper());
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void handleMessage(Message msg) {
        if (kind == 1 && (msg.what == 1 || msg.what == 3)) {
            ((Activity) target).finish();
        }
    }
}
