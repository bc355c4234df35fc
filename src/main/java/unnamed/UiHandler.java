package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The video screens' handler, for the DLNA and the AirPlay screen sets alike. kind 0: target is a
 * MediaController, message 1 hides it (the auto-hide); kind 2: target is a VideoActivity, message 3
 * (the loading timeout) closes it, message 2 (armed once the DLNA screen's video is prepared) reports its
 * duration and position to the control points each second.
 */
public final class UiHandler extends Handler {
  public final Object target;
  public final int kind;

  public UiHandler(Object target, int kind) {
    super(Looper.getMainLooper());
    this.target = target;
    this.kind = kind;
  }

  @Override
  public void handleMessage(Message msg) {
    if (kind == 0 && msg.what == 1) {
      if (target instanceof com.melnotor.mediarender.video.MediaController) {
        ((com.melnotor.mediarender.video.MediaController) target).hideControls();
      } else {
        ((com.fenvinia.video.MediaController) target).hide();
      }
    } else if (kind == 2 && msg.what == 3) {
      ((Activity) target).finish();
    } else if (kind == 2 && msg.what == 2) {
      com.melnotor.mediarender.video.VideoActivity activity = (com.melnotor.mediarender.video.VideoActivity) target;
      ControlHub.sendDuration(activity, activity.videoView.getDuration());
      ControlHub.sendRenderPosition(activity, activity.videoView.getCurrentPosition());
      sendEmptyMessageDelayed(2, 1000);
    }
  }
}
