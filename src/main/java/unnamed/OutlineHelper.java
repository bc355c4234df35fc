package unnamed;

import android.view.View;

public final class OutlineHelper {
    /** Gives view an outline of its bounds with corners of radius px. */
    public static void setRoundOutline(View view, int radius) {
        view.setOutlineProvider(new OutlineProviderImpl(radius));
    }
}
