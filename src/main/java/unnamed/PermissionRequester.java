/*
 * Runs a staged permission flow for the home activity: on newer platforms it first obtains
 * local-network access, then checks notifications and reports completion through the callback. A
 * single requestPermissions call never does both steps, so it must be called again to move past
 * the local-network step. Shared preferences remember across launches whether each prompt was
 * already shown, while the two boolean fields track progress within this instance.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.sydavex.cast.secret.R;
import com.sydavex.cast.ui.home.HomeActivity;

public final class PermissionRequester {
    public final HomeActivity activity;
    public final Callback onComplete;
    public final LazyValue prefs;
    public final ActivityResultLauncher<String> notificationPermissionLauncher;
    public final ActivityResultLauncher<String> localNetworkPermissionLauncher;

    /**
     * Set on the first local-network attempt, so this instance prompts or shows the settings
     * dialog once; later calls while still ungranted do nothing.
     */
    public boolean localNetworkRequested;
    /**
     * Cached notification result; while true, the notification branch is skipped.
     */
    public boolean notificationsEnabled;

    public PermissionRequester(HomeActivity activity, Callback onComplete) {
        this.activity = activity;
        this.onComplete = onComplete;

        prefs = new LazyValue(new Callback(5, this));

        notificationPermissionLauncher = activity.registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                new ActionCallback(15));

        localNetworkPermissionLauncher = activity.registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                new PermissionResultHandler(this));
    }

    public final void requestPermissions() {
        HomeActivity activity = this.activity;
        // Nothing is requested once the activity is finishing or before the agreement is allowed.
        if (activity.isFinishing() || !CastConfig.isAgreementAllowed()) return;

        int sdkInt = Build.VERSION.SDK_INT;
        // On API level 37 and above, a missing local-network grant (any result other than 0,
        // PERMISSION_GRANTED) blocks the notification step entirely.
        if (sdkInt >= 37
                && ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_LOCAL_NETWORK") != 0) {
            // Reset so the notification check runs again once local-network access is granted.
            notificationsEnabled = false;

            if (!localNetworkRequested) {
                localNetworkRequested = true;

                // asked before: offer the system settings instead of the permission prompt
                if (((SharedPreferences) prefs.getValue()).getBoolean("asked_local_network", false)
                        && !LocalNetworkPermission.canAskAgain(activity)) {
                    // Shown instead of the prompt; the method returns without launching any
                    // request.
                    DialogBuilder b = new DialogBuilder(activity);
                    DialogParams params = b.params;
                    Context context = params.context;
                    params.title = context.getText(R.string.cast_local_network_title);
                    params.message = context.getText(R.string.cast_local_network_message);
                    params.negativeButtonText = context.getText(android.R.string.cancel);
                    params.positiveButtonText = context.getText(R.string.cast_local_network_settings);
                    params.positiveButtonListener = new SettingsClickListener(4, this);
                    b.create().show();
                    return;
                }

                ((SharedPreferences) prefs.getValue()).edit().putBoolean("asked_local_network", true).apply();
                localNetworkPermissionLauncher.launch("android.permission.ACCESS_LOCAL_NETWORK");
                return;
            }
        }
        else if (!notificationsEnabled) {
            // Read before any prompt is launched, so the stored value reflects the state before
            // the user answers.
            boolean enabled = NotificationUtils.areNotificationsEnabled(activity);

            // Asked at most once across launches, only on API 33 and above, and only if not
            // already granted.
            if (sdkInt >= 33 // Build.VERSION_CODES.TIRAMISU
                    && !((SharedPreferences) prefs.getValue()).getBoolean("asked_notifications", false)
                    && ContextCompat.checkSelfPermission(activity, "android.permission.POST_NOTIFICATIONS") != 0) {
                ((SharedPreferences) prefs.getValue()).edit().putBoolean("asked_notifications", true).apply();
                notificationPermissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
            }

            notificationsEnabled = enabled;
            // Runs on every pass through this branch, whether or not a prompt was launched.
            onComplete.invoke();
        }
    }
}
