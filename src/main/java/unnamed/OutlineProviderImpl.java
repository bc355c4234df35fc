package unnamed;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/** Outlines a view's bounds with corners of the given radius in px (0: square). */
public final class OutlineProviderImpl extends ViewOutlineProvider {
    public final int radius;

    public OutlineProviderImpl(int radius) {
        this.radius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
    }
}
