/*
 * Animator listener for a leanback PlaybackSupportFragment. When an animation starts, it turns off
 * child layout animation on the fragment's VerticalGridView. When the animation ends, it decides
 * from u whether to turn that animation back on.
 */
package unnamed;

import android.animation.Animator;

import androidx.leanback.app.PlaybackSupportFragment;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.VerticalGridView;

public final class PlaybackFragmentAnimatorListener implements Animator.AnimatorListener {
    public final PlaybackSupportFragment fragment;

    public PlaybackFragmentAnimatorListener(PlaybackSupportFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Left empty because a cancelled Animator still calls onAnimationEnd afterwards, and that is
     * where the layout flag is handled.
     */
    @Override
    public final void onAnimationCancel(Animator animation) {
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        PlaybackSupportFragment fragment = this.fragment;
        VerticalGridView controlsRow;
        // When u is above zero, child layout animation is switched back on. Otherwise the flag is
        // left as onAnimationStart set it, and only the holder at position 0 is looked up.
        if (fragment.u > 0) {
            if (fragment.f() != null) {
                fragment.f().setAnimateChildLayout(true);
                return;
            }
            return;
        }

        controlsRow = fragment.f();
        if (controlsRow == null) return;
        if (controlsRow.getSelectedPosition() != 0) return;

        ItemBridgeAdapter.ViewHolder vh = (ItemBridgeAdapter.ViewHolder) controlsRow.D(0);
        if (vh == null) return;
        vh.getPresenter();
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        PlaybackSupportFragment fragment = this.fragment;
        if (fragment.f() != null) {
            fragment.f().setAnimateChildLayout(false);
        }
    }
}
