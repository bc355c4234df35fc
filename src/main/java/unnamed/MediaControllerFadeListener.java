/*
 * Finishes animator-driven switches on a MediaController, with kind fixed at construction. Kind 0
 * moves from the play layout to the options grid, kind 1 goes the other way, and any other value
 * hides the whole controller. On start the incoming view is made visible at alpha 0 so the
 * animation can fade it in. On end the outgoing view is set to alpha 0 and INVISIBLE, and the
 * incoming one is forced to full alpha.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.fenvinia.video.MediaController;

public final class MediaControllerFadeListener extends AnimatorListenerAdapter {
    public final int kind;
    public final MediaController controller;

    public MediaControllerFadeListener(MediaController mediaController, int i) {
        super();
        this.kind = i;
        this.controller = mediaController;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (this.kind) {
            case 0:
                View view = this.controller.playLayout;
                view.setAlpha(0.0f);
                view.setVisibility(View.INVISIBLE);
                // Setting alpha 1 at the end leaves the incoming view fully shown even when the
                // animation is cancelled, because onAnimationEnd also runs after a cancel.
                this.controller.optionsGridView.setAlpha(1.0f);
                return;
            case 1:
                View view2 = this.controller.optionsGridView;
                view2.setAlpha(0.0f);
                view2.setVisibility(View.INVISIBLE);
                this.controller.playLayout.setAlpha(1.0f);
                return;
            // For any kind other than 0 or 1, both the inner controller layout and the controller
            // itself become INVISIBLE, which keeps their space in the layout.
            default:
                this.controller.controllerLayout.setVisibility(View.INVISIBLE);
                this.controller.setVisibility(View.INVISIBLE);
                return;
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
        switch (this.kind) {
            case 0:
                View view = this.controller.optionsGridView;
                view.setAlpha(0.0f);
                view.setVisibility(View.VISIBLE);
                return;
            case 1:
                View view2 = this.controller.playLayout;
                view2.setAlpha(0.0f);
                view2.setVisibility(View.VISIBLE);
                return;
            // The hiding kind needs no setup when it starts.
            default:
                super.onAnimationStart(animator);
                return;
        }
    }
}
