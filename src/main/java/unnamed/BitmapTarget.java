/*
 * Glide target that hands a loaded image to a Handler as a Bitmap. getSize asks for the original
 * size. onResourceReady stores the bitmap in the public field and posts a message carrying this
 * target, and onLoadCleared drops the bitmap again. The request slot is kept for Glide, and the
 * other lifecycle callbacks do nothing.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.util.Util;

public final class BitmapTarget implements Target {

	public final Handler handler;
	public final int what;
	public final long delayMillis;
	public Bitmap bitmap;

	public BitmapTarget(final Handler handler, final int what, final long delayMillis) {
		this.handler = handler;
		this.what = what;
		this.delayMillis = delayMillis;
		// Integer.MIN_VALUE is Glide's Target.SIZE_ORIGINAL, which isValidDimensions accepts, so
		// this check passes for the size getSize reports.
		if (!Util.isValidDimensions(Integer.MIN_VALUE, Integer.MIN_VALUE)) {
			Logger2.fail("Width and height must both be > 0 or Target#SIZE_ORIGINAL, but given width: -2147483648 and height: -2147483648");
			throw null;
		}
	}

	public Request request;

	@Override
	public final Request getRequest() {
		return request;
	}

	@Override
	public final void setRequest(final Request request) {
		this.request = request;
	}

	@Override
	public final void onLoadCleared(final Drawable placeholder) {
		// A receiver that reads bitmap after the load was cleared sees null rather than the
		// released image.
		this.bitmap = null;
	}

	@Override
	public final void onLoadStarted(final Drawable placeholder) {

	}

	@Override
	public final void onLoadFailed(final Drawable errorDrawable) {

	}

	@Override
	public final void onDestroy() {

	}

	@Override
	public final void onResourceReady(final Object resource, final Transition transition) {
		this.bitmap = (Bitmap) resource;
		// The message has what 1 and carries this target as obj. sendMessageAtTime reads
		// delayMillis as an absolute SystemClock.uptimeMillis time, not as a delay.
		this.handler.sendMessageAtTime(this.handler.obtainMessage(1, this), this.delayMillis);
	}

	@Override
	public final void onStart() {

	}

	@Override
	public final void onStop() {

	}

	@Override
	public final void removeCallback(final SizeReadyCallback cb) {

	}

	@Override
	public final void getSize(final SizeReadyCallback cb) {
		// Replies at once with SIZE_ORIGINAL for both sides, so Glide starts the load immediately
		// without resizing.
		cb.onSizeReady(Integer.MIN_VALUE, Integer.MIN_VALUE);
	}

}
