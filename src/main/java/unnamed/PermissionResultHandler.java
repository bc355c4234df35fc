package unnamed;

import androidx.activity.result.ActivityResultCallback;

/**
 * Result of the local network permission prompt: the requester runs its steps again, so a grant
 * moves on to the notification step.
 */
public final class PermissionResultHandler implements ActivityResultCallback<Boolean> {
    public final PermissionRequester requester;

    public PermissionResultHandler(PermissionRequester requester) {
        this.requester = requester;
    }

    @Override
    public void onActivityResult(Boolean granted) {
        requester.requestPermissions();
    }
}
