/*
 * Base focus listener that passes each focus change on to the delegate given at construction; with
 * a null delegate the change is dropped. Subclasses can override onFocusChange and call super to
 * keep forwarding.
 */
package unnamed;

import android.view.View;

public abstract class ForwardingFocusListener implements View.OnFocusChangeListener {
    public final View.OnFocusChangeListener delegate;

    public ForwardingFocusListener(View.OnFocusChangeListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        View.OnFocusChangeListener localDelegate = this.delegate;
        if (localDelegate != null) {
            localDelegate.onFocusChange(v, hasFocus);
        }
    }
}
