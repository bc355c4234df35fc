/*
 * Animates a leanback row's select level over time. A TimeAnimator calls back on each frame, and
 * the listener maps elapsed time to a fraction of duration. It optionally eases that fraction and
 * sets startValue plus fraction times valueRange on the row presenter. duration, startValue,
 * valueRange and interpolator are read on every frame.
 */
package unnamed;

import android.animation.TimeAnimator;
import android.view.animation.DecelerateInterpolator;

import androidx.leanback.app.RowsFragment;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowPresenter;

public final class RowSelectAnimator implements TimeAnimator.TimeListener {
    public final RowsFragment fragment;

    public final TimeAnimator animator;

    public final RowPresenter presenter;

    public final Presenter.ViewHolder viewHolder;

    public int duration;

    public float startValue;

    public float valueRange;

    public DecelerateInterpolator interpolator;

    public RowSelectAnimator(RowsFragment rowsFragment, ItemBridgeAdapter.ViewHolder viewHolder) {
        this.fragment = rowsFragment;
        this.animator = new TimeAnimator();

        this.presenter = (RowPresenter) viewHolder.getPresenter();
        this.viewHolder = viewHolder.getViewHolder();

        // The listener is attached once here; each start of the animator then drives onTimeUpdate.
        this.animator.setTimeListener(this);
    }

    @Override
    public final void onTimeUpdate(TimeAnimator animator, long totalTime, long deltaTime) {
        if (this.animator.isRunning()) {
            float fraction;
            // Once the elapsed time reaches duration, the animator is ended and the exact end
            // value is applied; a zero duration jumps straight to that end value.
            if (totalTime >= (long) duration) {
                this.animator.end();
                fraction = 1.0F;
            } else {
                fraction = (float) (totalTime / (double) duration);
            }

            if (interpolator != null) {
                fraction = interpolator.getInterpolation(fraction);
            }

            // Example: startValue 0.2, valueRange 0.8 and fraction 0.5 give a select level of 0.6.
            float interpolated = fraction * valueRange + startValue;
            presenter.setSelectLevel(viewHolder, interpolated);
        }
    }
}
