package unnamed;

import com.hd.player.core.IjkVideoView;

/**
 * Told by the video view's render view when its surface comes, changes size and goes.
 */
public final class RenderHolderCallback {
    public final IjkVideoView view;

    public RenderHolderCallback(IjkVideoView view) {
        this.view = view;
    }

    /**
     * A running player is moved onto the new surface; otherwise the pending video is opened now
     * that there is somewhere to draw it.
     */
    public void onSurfaceCreated(PlayerDisplayHolder holder) {
        view.displayHolder = holder;
        if (view.mediaPlayer != null) {
            holder.bindToMediaPlayer(view.mediaPlayer);
        } else {
            view.openVideo();
        }
    }

    /**
     * Playback that waits for the surface to take the video's size starts once it has.
     */
    public void onSurfaceChanged(int width, int height) {
        view.frameWidth = width;
        view.frameHeight = height;
        boolean sizeReady = view.renderView.isReady() || (view.videoWidth == width && view.videoHeight == height);
        if (view.mediaPlayer != null && view.targetState == 3 && sizeReady) {
            if (view.seekWhenPrepared != 0) {
                view.seekTo(view.seekWhenPrepared);
            }
            view.start();
        }
    }

    /**
     * The player keeps running but stops drawing into the surface that is gone.
     */
    public void onSurfaceDestroyed() {
        view.displayHolder = null;
        if (view.mediaPlayer != null) {
            view.mediaPlayer.setDisplay(null);
        }
    }
}
