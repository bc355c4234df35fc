package unnamed;

import com.hd.player.core.IjkVideoView;

/**
 * Hands the remote control commands to a video screen. kind 1: a DLNA VideoActivity (as a
 * PlaybackControlListener); kind 2: an AirPlay VideoActivity (as a RemoteMediaListener).
 */
public final class PlaybackCallback implements PlaybackControlListener, RemoteMediaListener {
  public final int kind;
  public final android.app.Activity activity;

  public PlaybackCallback(int kind, android.app.Activity activity) {
    this.kind = kind;
    this.activity = activity;
  }

  private IjkVideoView view() {
    return kind == 1 ? ((com.melnotor.mediarender.video.VideoActivity) activity).videoView
        : ((com.fenvinia.video.VideoActivity) activity).videoView;
  }

  @Override public void onPlayCommand() { view().start(); }
  @Override public void onPauseOrComplete() { view().pause(); }
  @Override public void onStopOrPrepare() { activity.finish(); }
  @Override public void onSeekCommand(int i) { view().seekTo(i); }
  @Override public void play() { view().start(); }
  @Override public void pause() { view().pause(); }
  @Override public void stop(int stopType) { activity.finish(); }
  @Override public void seekTo(int position) { view().seekTo(position); }
  @Override public void setCover(byte[] cover) { }
  @Override public void setMetadata(String metadata) { }
  @Override public void setIpAddress(String ipAddress) { }
}
