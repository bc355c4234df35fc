package com.sydavex.cast.widget.focus;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A text button for the D-pad: the dialogs give it its key, touch and click actions. */
public class FocusActionTextView extends AppCompatTextView {
    public FocusActionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
