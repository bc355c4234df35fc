package unnamed;

import android.content.Context;
import android.os.Build;

import androidx.appcompat.app.AppCompatDelegate;

/** Start-up compatibility set-up: before Lollipop, vector drawables in resources go through AppCompat. */
public final class CompatInit {
    public static final CompatInit INSTANCE = new CompatInit();

    private CompatInit() {
    }

    public static void init(Context context) {
        if (Build.VERSION.SDK_INT < 21) {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        }
    }
}
