package unnamed;

import android.view.View;

/** Keeps the Wi-Fi entry's name scrolling (marquee) whether or not it has focus. */
public final class WifiFocusListener implements View.OnFocusChangeListener {
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        view.setSelected(true);
    }
}
