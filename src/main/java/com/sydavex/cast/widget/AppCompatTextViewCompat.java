/*
 * Thin AppCompatTextView subclass whose one-argument constructor passes a null attribute set to
 * the two-argument one, adding no behavior.
 */
package com.sydavex.cast.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public final class AppCompatTextViewCompat extends AppCompatTextView {
  public AppCompatTextViewCompat(Context context) {
    this(context, null);
  }
  public AppCompatTextViewCompat(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
  }
}
