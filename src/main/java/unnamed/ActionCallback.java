package unnamed;

import androidx.activity.result.ActivityResultCallback;

/**
 * Result callback of the notification permission prompt (kind 15). PermissionRequester reads the
 * notification state itself and does not wait for the prompt, so the result is dropped.
 */
public final class ActionCallback implements ActivityResultCallback<Boolean> {
    public final int kind;

    public ActionCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public void onActivityResult(Boolean granted) {
    }
}
