/*
 * Undoes a back-press registration when cancelled, removing the callback from the dispatcher and
 * this handle from the callback's own cancellables.
 */
package unnamed;

import androidx.activity.OnBackPressedDispatcher;

public final class BackCancellable implements OnBackCancellable {

    public final OnBackPressedDispatcher dispatcher;

    public final BackCallback callback;

    public BackCancellable(OnBackPressedDispatcher dispatcher, BackCallback onBackPressedCallback) {
        this.dispatcher = dispatcher;
        this.callback = onBackPressedCallback;
    }

    @Override
    public final void cancel() {
        dispatcher.b.remove(callback);
        callback.cancellables.remove(this);
        // Only on this version check is the enabled-change hook cleared and the dispatcher told to
        // recompute.
        if (FontFileUtil.isAtLeastT()) {
            callback.enabledChangedCallback = null;
            dispatcher.c();
        }
    }
}
