/*
 * Base focus listener that forwards each focus change to the wrapped listener when one was given,
 * so subclasses can add behaviour and call super to keep the chain.
 */
package unnamed;

import android.view.View;

public abstract class FocusChangeDelegate implements View.OnFocusChangeListener {

    public final View.OnFocusChangeListener wrapped;

    public FocusChangeDelegate(View.OnFocusChangeListener wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (wrapped != null) {
            wrapped.onFocusChange(v, hasFocus);
        }
    }
}
