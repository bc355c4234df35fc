package unnamed;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touches on a video screen's player (kind 0 DLNA, 1 AirPlay VideoActivity): a tap, an up within
 * 50 px of the down point on both axes, shows the controls that a tap on them hides.
 */
public final class VideoTouchListener implements View.OnTouchListener {
    public final Object activity;
    public final int kind;
    public float downX;
    public float downY;

    public VideoTouchListener(Object activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP
                && Math.abs(event.getX() - downX) < 50 && Math.abs(event.getY() - downY) < 50) {
            if (kind == 0) {
                ((com.melnotor.mediarender.video.VideoActivity) activity).mediaController.show();
            } else {
                ((com.fenvinia.video.VideoActivity) activity).mediaController.show();
            }
        }
        return true;
    }
}
