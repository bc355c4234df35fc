package unnamed;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import com.melnotor.mediarender.music.n.NewMusicFragment;

/**
 * The DLNA music screen's record player: kind 0 swings the pole onto the tape in 500 ms, kind 1
 * (run as the pole lands) spins the tape once every 12 s until cancelled.
 */
public final class TapeTask implements Runnable {
    public final NewMusicFragment fragment;
    public final int kind;

    public TapeTask(NewMusicFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            fragment.pole.setPivotY(NewMusicFragment.PIVOT_Y);
            AnimatorSet set = new AnimatorSet();
            set.play(ObjectAnimator.ofFloat(fragment.pole, "rotation", fragment.pole.getRotation(), 25f));
            set.setDuration(500);
            fragment.animatorSet = set;
            set.start();
        } else {
            ObjectAnimator spin = ObjectAnimator.ofFloat(fragment.tape, "rotation", 0f, 360f);
            spin.setDuration(12000);
            spin.setInterpolator(new LinearInterpolator());
            spin.setRepeatCount(ValueAnimator.INFINITE);
            fragment.tapeAnimator = spin;
            spin.start();
        }
    }
}
