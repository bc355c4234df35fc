package com.sydavex.cast.widget;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.constraintlayout.widget.ConstraintLayout;

/** A ConstraintLayout whose children are clipped to its rounded corners. */
public class RoundClipConstraintLayout extends ConstraintLayout {
    private float cornerRadius;

    public RoundClipConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
            }
        });
        setClipToOutline(true);
    }

    /** The corner radius in pixels; 0 clips to the plain rectangle. */
    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        invalidateOutline();
    }
}
