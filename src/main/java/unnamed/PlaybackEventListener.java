package unnamed;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * A video screen's player events (the DLNA or the AirPlay VideoActivity): buffering shows the
 * loading layout, errors go to handleError, and the play states are reported to the sender.
 */
public final class PlaybackEventListener implements IMediaPlayer.OnPreparedListener, IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, StateChangeListener {
    public final android.app.Activity activity;

    public PlaybackEventListener(android.app.Activity activity) {
        this.activity = activity;
    }

    private void loading(boolean show) {
        if (activity instanceof com.melnotor.mediarender.video.VideoActivity) {
            com.melnotor.mediarender.video.VideoActivity a = (com.melnotor.mediarender.video.VideoActivity) activity;
            if (show) a.showLoading(); else a.hideLoading();
        } else {
            com.fenvinia.video.VideoActivity a = (com.fenvinia.video.VideoActivity) activity;
            if (show) a.showLoading(); else a.hideLoading();
        }
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        loading(false);
        if (activity instanceof com.melnotor.mediarender.video.VideoActivity) {
            ((com.melnotor.mediarender.video.VideoActivity) activity).handler.removeMessages(2);
            ((com.melnotor.mediarender.video.VideoActivity) activity).handler.sendEmptyMessage(2);
        }
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        // 701 buffering start; 702 buffering end and 3 first frame rendered (MediaPlayer's codes).
        if (what == 701) loading(true);
        else if (what == 702 || what == 3) loading(false);
        return true;
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        ControlHub.sendPlayingState(activity, "STOPPED");
        activity.finish();
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        if (activity instanceof com.melnotor.mediarender.video.VideoActivity) {
            com.melnotor.mediarender.video.VideoActivity a = (com.melnotor.mediarender.video.VideoActivity) activity;
            a.handleError(a, what);
        } else {
            com.fenvinia.video.VideoActivity a = (com.fenvinia.video.VideoActivity) activity;
            a.handleError(a, what);
        }
        return true;
    }

    @Override
    public void onStateChanged(int state) {
        if (state == 3) ControlHub.sendPlayingState(activity, "PLAYING");
        else if (state == 4) ControlHub.sendPlayingState(activity, "PAUSED_PLAYBACK");
    }
}
