package unnamed;

import android.animation.ValueAnimator;

/**
 * Moves a loading view's drawable to the animator's value and redraws it: kind 1 the DLNA
 * LoadingView, kind 2 the AirPlay one.
 */
public final class ViewUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final Object view;
    public final int kind;

    public ViewUpdateListener(Object view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int x = (Integer) animation.getAnimatedValue();
        if (kind == 1) {
            com.melnotor.mediarender.ui.LoadingView loading = (com.melnotor.mediarender.ui.LoadingView) view;
            loading.offset = x;
            loading.invalidate();
        } else {
            com.fenvinia.ui.LoadingView loading = (com.fenvinia.ui.LoadingView) view;
            loading.currentX = x;
            loading.invalidate();
        }
    }
}
