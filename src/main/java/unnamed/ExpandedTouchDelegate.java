/*
 * Forwards touches that begin in an enlarged hit rectangle to a delegate view, translating the
 * coordinates into that view's space. ACTION_DOWN inside bounds starts a gesture and sets
 * touchInside. Later MOVE and UP events are forwarded only while that flag holds, and CANCEL
 * forwards once and then clears it. Once the pointer moves past the slop-widened rectangle, events
 * are no longer centred and the raw offset is passed, so the delegate sees the pointer leave.
 */
package unnamed;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewConfiguration;

public final class ExpandedTouchDelegate extends TouchDelegate {

	public final int touchSlop;
	public final Rect bounds;
	public final Rect slopBounds;
	public final Rect clipBounds;

	public final View delegateView;
	public boolean touchInside;

	public ExpandedTouchDelegate(Rect expandedBounds, Rect clipBounds, View delegateView) {
		super(expandedBounds, delegateView);
		this.touchSlop = ViewConfiguration.get(delegateView.getContext()).getScaledTouchSlop();
		this.bounds = new Rect();
		this.slopBounds = new Rect();
		this.clipBounds = new Rect();
		this.bounds.set(expandedBounds);
		this.slopBounds.set(expandedBounds);
		// A negative inset grows the rectangle by touchSlop on each side; e.g. bounds
		// (0,0,100,100) with slop 8 become (-8,-8,108,108).
		int i = -this.touchSlop;
		this.slopBounds.inset(i, i);
		this.clipBounds.set(clipBounds);
		this.delegateView = delegateView;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean sendToDelegate = false;
		boolean hit = true;
		int x = (int) event.getX();
		int y = (int) event.getY();
		int actionType = event.getAction();
		int action = actionType;
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				this.touchInside = false;
				if (this.bounds.contains(x, y)) {
					this.touchInside = true;
					sendToDelegate = true;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				sendToDelegate = this.touchInside;
				this.touchInside = false;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_MOVE:
				sendToDelegate = this.touchInside;
				if (sendToDelegate && !this.slopBounds.contains(x, y)) {
					hit = false;
				}
				break;
		}

		if (sendToDelegate) {
			Rect clipBounds = this.clipBounds;
			View delegateView = this.delegateView;
			// A touch inside the expanded area but outside clipBounds is moved to the view's
			// centre, so the view treats it as a press on itself.
			if (hit && !clipBounds.contains(x, y)) {
				event.setLocation(delegateView.getWidth() / 2, delegateView.getHeight() / 2);
			} else {
				// Otherwise the coordinates are shifted by the clip origin; e.g. x=150 with clip
				// left 40 gives 110.
				event.setLocation(x - clipBounds.left, y - clipBounds.top);
			}
			return delegateView.dispatchTouchEvent(event);
		} else {
			// Touches that did not start inside bounds are not consumed, so normal dispatch
			// continues.
			return false;
		}
	}
}
