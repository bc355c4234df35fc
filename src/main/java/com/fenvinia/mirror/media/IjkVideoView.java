package com.fenvinia.mirror.media;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * A mirroring screen's video view: the player view of com.hd.player.core, with the path it plays,
 * a reopen, and a frame drawn around it while it has focus (when several views share the screen).
 */
public class IjkVideoView extends com.hd.player.core.IjkVideoView {
    private final Paint focusPaint = new Paint();
    private boolean focusEffect;

    public IjkVideoView(Context context) {
        super(context);
        focusPaint.setStyle(Paint.Style.STROKE);
        focusPaint.setStrokeWidth(6f);
        focusPaint.setColor(0xFFFFFFFF);
    }

    public String getVideoPath() {
        return String.valueOf(uri);
    }

    /** Opens the current path again with a new player. */
    public void reopen() {
        openVideo();
    }

    /** Releases the player; clearTargetState also drops the wish to play. */
    public void releasePlayer(boolean clearTargetState) {
        releasePlayer();
        if (clearTargetState) {
            targetState = 0;
        }
    }

    public void setFocusEffect(boolean enabled) {
        focusEffect = enabled;
        invalidate();
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (focusEffect && isFocused()) {
            canvas.drawRect(3f, 3f, getWidth() - 3f, getHeight() - 3f, focusPaint);
        }
    }
}
