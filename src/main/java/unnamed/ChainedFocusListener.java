package unnamed;

import android.view.View;

import com.sydavex.cast.ui.home.HomeStatusBar;

/**
 * Focus listener of a status bar entry: runs the entry's own listener, remembers the entry that
 * got focus, and closes the bar to focus again once focus has left it.
 */
public final class ChainedFocusListener implements View.OnFocusChangeListener {
    private final View.OnFocusChangeListener origin;
    private final HomeStatusBar bar;

    public ChainedFocusListener(View.OnFocusChangeListener origin, HomeStatusBar bar) {
        this.origin = origin;
        this.bar = bar;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (origin != null) {
            origin.onFocusChange(view, hasFocus);
        }
        if (hasFocus) {
            bar.lastFocused = view;
        } else {
            // Posted: while focus moves between two entries the bar briefly holds none.
            view.post(() -> {
                if (!bar.hasFocus()) {
                    bar.disableFocus();
                }
            });
        }
    }
}
