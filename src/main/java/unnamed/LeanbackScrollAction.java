/*
 * Smooth scroller that moves a grid in one direction until stopped. computeScrollVector returns a
 * unit vector along the grid's orientation, with its sign flipped when a layout flag is set. A
 * direction of 0 means the scroll is finished: no vector is returned and updateAction does
 * nothing. onStop sets direction to 0 and lines up the view at the target position.
 */
package unnamed;

import android.graphics.PointF;
import android.view.View;

public final class LeanbackScrollAction
extends BaseSmoothScroller {
    public final GridLayoutController layoutManager;
    public int direction;
    public final boolean reverse;

    public LeanbackScrollAction(GridLayoutController controller, int direction, boolean reverse) {
        super(controller);
        this.layoutManager = controller;
        this.direction = direction;
        this.reverse = reverse;
        this.targetPosition = -2;
    }

    @Override
    public final PointF computeScrollVector(int position) {
        int currentDirection = this.direction;
        if (currentDirection == 0) {
            return null;
        }
        int n;
        // Sign choice: with flag bit 262144 clear, direction 3 gives n = 1 and direction -2 gives
        // n = -1. With the bit set, both are inverted.
        if ((this.layoutManager.flags & 262144) != 0 ? currentDirection > 0 : currentDirection < 0) {
            n = -1;
        } else {
            n = 1;
        }
        // Orientation 0 gives a horizontal vector such as (1, 0). Any other orientation gives a
        // vertical one such as (0, 1).
        if (this.layoutManager.orientation == 0) {
            return new PointF(n, 0.0f);
        }
        return new PointF(0.0f, n);
    }

    @Override
    public final void updateAction(SmoothScrollAction action) {
        if (this.direction == 0) {
            return;
        }
        super.updateAction(action);
    }

    @Override
    public final void onStop() {
        super.onStop();
        this.direction = 0;
        // The target view is only realigned if it is currently laid out. The focused descendant is
        // passed along so the layout can scroll to it.
        View view = this.recyclerView.layoutManager.findViewAt(this.targetPosition);
        if (view != null) {
            View focused = view.findFocus();
            this.layoutManager.scrollToView(view, focused, true, 0, 0);
        }
    }
}
