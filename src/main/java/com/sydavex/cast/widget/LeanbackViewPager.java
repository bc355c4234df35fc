package com.sydavex.cast.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The home pages for a TV remote: the side menu chooses the page, so the D-pad moves focus
 * between views instead of turning pages.
 */
public class LeanbackViewPager extends ViewPager {
    public LeanbackViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean executeKeyEvent(KeyEvent event) {
        return false;
    }
}
