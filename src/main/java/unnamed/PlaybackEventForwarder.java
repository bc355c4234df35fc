/*
 * Passes key and motion events on to the PlaybackFragment's d overloads and returns whatever those
 * return.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.leanback.app.PlaybackFragment;

public final class PlaybackEventForwarder implements InputInterceptor, InputListener
{
	public final PlaybackFragment fragment;
	
	public PlaybackEventForwarder(final PlaybackFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public boolean onKeyEvent(final KeyEvent keyEvent) {
		return this.fragment.d(keyEvent);
	}
	
	@Override
	public boolean onMotionEvent(final MotionEvent motionEvent) {
		return this.fragment.d(motionEvent);
	}
}
