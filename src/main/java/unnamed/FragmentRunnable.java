/*
 * Runnable that does one fragment action chosen by mode. Mode 0 starts the postponed enter
 * transition, and any other mode calls callStartTransitionListener(false).
 */
package unnamed;

import androidx.fragment.app.Fragment;

public final class FragmentRunnable implements Runnable {
    public final int mode;
    public final Fragment fragment;

    public FragmentRunnable(Fragment fragment, int n) {
        this.mode = n;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            default: {
                this.fragment.callStartTransitionListener(false);
                return;
            }
            case 0: {
                this.fragment.startPostponedEnterTransition();
                return;
            }
        }
    }
}
