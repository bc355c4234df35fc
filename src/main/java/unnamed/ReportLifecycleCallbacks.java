/*
 * Activity lifecycle callback that, each time an activity is created, null-checks the activity and
 * then has the androidx ReportFragment injected into it if needed, so that activity's lifecycle
 * events are reported.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

import androidx.lifecycle.EmptyActivityLifecycleCallbacks;
import androidx.lifecycle.ReportFragment;

public final class ReportLifecycleCallbacks extends EmptyActivityLifecycleCallbacks {
    
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        activity.getClass();
        ReportFragment.injectIfNeededIn(activity);
    }
}
