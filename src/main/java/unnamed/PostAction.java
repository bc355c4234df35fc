package unnamed;

import android.view.View;

import com.sydavex.cast.ui.home.HomeStatusBar;

/**
 * Status bar work run after layout: kind 0 re-applies the brand icon at its laid-out size, kind 1
 * hides the casting code while it has no text.
 */
public final class PostAction implements Runnable {
    private final HomeStatusBar bar;
    private final int kind;

    public PostAction(HomeStatusBar bar, int kind) {
        this.bar = bar;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            bar.applyBrandIcon();
        } else {
            CharSequence code = bar.castingCode.getText();
            bar.castingCode.setVisibility(code == null || code.toString().trim().isEmpty() ? View.GONE : View.VISIBLE);
        }
    }
}
