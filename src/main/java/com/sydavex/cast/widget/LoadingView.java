package com.sydavex.cast.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A spinner for the screens that wait on content: an icon turning once a second while loading.
 * Callers stop it by clearing the icon's animation and hiding the view.
 */
public class LoadingView extends FrameLayout {
    public final ImageView loadingIcon;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        GradientDrawable icon = new GradientDrawable();
        icon.setShape(GradientDrawable.OVAL);
        icon.setGradientType(GradientDrawable.SWEEP_GRADIENT);
        icon.setColors(new int[]{Color.TRANSPARENT, Color.WHITE});
        loadingIcon = new ImageView(context);
        loadingIcon.setImageDrawable(icon);
        addView(loadingIcon, new LayoutParams(size, size, Gravity.CENTER));
    }

    /** Shows the view and turns the icon until its animation is cleared. */
    public void startLoading() {
        setVisibility(VISIBLE);
        RotateAnimation turn = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        turn.setDuration(1000);
        turn.setRepeatCount(Animation.INFINITE);
        turn.setInterpolator(new LinearInterpolator());
        loadingIcon.startAnimation(turn);
    }
}
