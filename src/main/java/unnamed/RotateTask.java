package unnamed;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import com.fenvinia.music.n.NewMusicFragment;

/**
 * The AirPlay music screen's record player, as TapeTask for the DLNA one: kind 0 swings the pole
 * onto the tape in 500 ms, kind 1 spins the tape once every 12 s until cancelled.
 */
public final class RotateTask implements Runnable {
    public final NewMusicFragment fragment;
    public final int kind;

    public RotateTask(NewMusicFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            fragment.poleView.setPivotY(NewMusicFragment.polePivotY);
            AnimatorSet set = new AnimatorSet();
            set.play(ObjectAnimator.ofFloat(fragment.poleView, "rotation", fragment.poleView.getRotation(), 25f));
            set.setDuration(500);
            fragment.rotateAnimatorSet = set;
            set.start();
        } else {
            ObjectAnimator spin = ObjectAnimator.ofFloat(fragment.tapeView, "rotation", 0f, 360f);
            spin.setDuration(12000);
            spin.setInterpolator(new LinearInterpolator());
            spin.setRepeatCount(ValueAnimator.INFINITE);
            fragment.poleAnimator = spin;
            spin.start();
        }
    }
}
