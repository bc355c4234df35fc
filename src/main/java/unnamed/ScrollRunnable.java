package unnamed;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Moves a lyric line into (current true) or out of the highlight: white, bold and 10% larger, or
 * back to the adapter's colour, regular and unscaled.
 */
public final class ScrollRunnable implements Runnable {
    public final LyricAdapter adapter;
    public final TextView textView;
    public final boolean current;

    public ScrollRunnable(LyricAdapter adapter, TextView textView, boolean current) {
        this.adapter = adapter;
        this.textView = textView;
        this.current = current;
    }

    @Override
    public void run() {
        textView.setTextColor(current ? 0xFFFFFFFF : adapter.getTextColor());
        textView.setTypeface(current ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        float scale = current ? 1.1f : 1.0f;
        textView.animate().scaleX(scale).scaleY(scale).setDuration(300).start();
    }
}
