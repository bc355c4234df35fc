package unnamed;

import android.animation.ValueAnimator;

import com.melnotor.mediarender.video.MediaController;

/** The DLNA MediaController's options fade: kind 0 (show, 0 to 1) and 1 (hide, 1 to 0) apply each frame's value. */
public final class ControllerUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final MediaController controller;
    public final int kind;

    public ControllerUpdateListener(MediaController controller, int kind) {
        this.controller = controller;
        this.kind = kind;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        controller.applyOptionsProgress((Float) animation.getAnimatedValue());
    }
}
