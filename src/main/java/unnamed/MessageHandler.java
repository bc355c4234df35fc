/*
 * One Handler class serves several unrelated targets: kind, fixed at construction, picks which
 * branch of handleMessage runs and which type target is cast to. Kinds 0 and 1 close an image
 * activity. Kind 2 delivers a BroadcastSender's queued broadcasts, and kind 3 passes messages to a
 * MessengerUtils server service. Kinds 4 and 5 drive a music activity's progress, stall indicator,
 * speed readout, album art and closing. Kinds 6 and 7 hide a leanback playback overlay, and any
 * other kind refreshes a PlayerInfoHud every 500 ms. msg.what codes mean different things per
 * kind.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.View;

import androidx.leanback.app.PlaybackFragment;
import androidx.leanback.app.PlaybackSupportFragment;

import com.blankj.utilcode.util.MessengerUtils;
import com.sydavex.cast.secret.R;
import com.melnotor.mediarender.image.ImageActivity;
import com.melnotor.mediarender.music.MusicActivity;

import java.util.Locale;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.MediaPlayerProxy;

public final class MessageHandler extends Handler {
  /**
   * A kind that does not match target's type fails with ClassCastException on the first message
   * that reaches its branch.
   */
  public final int kind;
  public final Object target;

  public MessageHandler(int kind, Object target) {
    super();
    this.kind = kind;
    this.target = target;
  }

  /**
   * This constructor always sets kind 2, so it delivers broadcasts on the given looper's thread
   * rather than the caller's.
   */
  public MessageHandler(BroadcastSender target, Looper looper) {
    super(looper);
    kind = 2;
    this.target = target;
  }

  @Override
  public final void handleMessage(Message msg) {
    int kind = this.kind;
    // Album art for what 6 in kinds 4 and 5; it stays null when msg.obj is null, and then nothing
    // is shown.
    Drawable resDr = null;

    switch(kind) {
      case 0:
        // Kinds 0 and 1 react only to what 2, by finishing their activity; other codes are
        // ignored.
        if (msg.what == 2) {
          ((ImageActivity)target).finish();
        }
        break;
      case 1:
        if (msg.what == 2) {
          ((com.fenvinia.image.ImageActivity)target).finish();
        }
        break;
      case 2:
        // Only what 1 drains the queue; any other code goes to the base Handler.
        if (msg.what == 1) {
          BroadcastSender sender = (BroadcastSender)target;
          // Deliver pending broadcasts until the queue is empty
          while (true) {
            PendingBroadcast[] receivers;
            // The queue is copied and cleared under the lock on sender.receivers, then delivered
            // outside it, so onReceive never runs while that lock is held. Broadcasts queued
            // meanwhile are taken on the next round, and the loop ends only when a round finds the
            // queue empty.
            synchronized (sender.receivers) {
              int receiversSize = sender.pendingBroadcasts.size();
              if (receiversSize <= 0) {
                break;
              }
              receivers = new PendingBroadcast[receiversSize];
              sender.pendingBroadcasts.toArray(receivers);
              sender.pendingBroadcasts.clear();
            }

            for (PendingBroadcast receiver : receivers) {
              int count = receiver.receivers.size();
              for (int j = 0; j < count; ++j) {
                ReceiverEntry broadcastReceiver = receiver.receivers.get(j);
                // Entries marked removed are skipped even though they are still in the snapshot's
                // list.
                if (!broadcastReceiver.removed) {
                  broadcastReceiver.receiver.onReceive(sender.context, receiver.intent);
                }
              }
            }
          }
        } else {
          super.handleMessage(msg);
        }
        break;
      case 3: {
        // The served MessengerUtils.ServerService keeps its clients and subscribers private and
        // handles these codes (0 add client, 1 remove, 2 send to clients and subscriber) in its own
        // handler: the message goes there, through the service's messenger.
        MessengerUtils.ServerService server = (MessengerUtils.ServerService)target;
        try {
          // Message.obtain(msg) sends a copy, since the Looper recycles msg once handleMessage
          // returns and a message already in use cannot be sent again.
          new Messenger(server.onBind(null)).send(Message.obtain(msg));
        } catch (RemoteException ignored) {
          // an in-process messenger does not fail
        }

        return;
      }
      case 4: {
        // Codes for kind 4: 1 is a progress tick, 3 finishes the activity, 4 updates the speed
        // readout, 5 runs a stall check and 6 sets album art; any other code does nothing.
        MusicActivity musicActivity = (MusicActivity)target;
        int what = msg.what;
        if (what != 1) {
          if (what != 3) {
            if (what != 4) {
              if (what != 5) {
                if (what == 6) {
                  Object obj = msg.obj;
                  if (obj != null) {
                    resDr = (Drawable)obj;
                  }

                  // Art is applied only when the activity is not inactive and a drawable came with
                  // the message.
                  if (!musicActivity.inactive && resDr != null) {
                    musicActivity.controlPanel.setAlbumArt(resDr);
                  }
                }
              } else {
                PlaybackController playbackController = musicActivity.player;
                int state = playbackController.state;
                int position;
                // The player is asked for its position only in states 1 and 2; any other state
                // counts as position 0.
                if (state != 1 && state != 2) {
                  position = 0;
                } else {
                  position = playbackController.mediaPlayer.getCurrentPosition();
                }

                // Position unchanged since the last check means playback is stalled
                RenderPositionState positionState = musicActivity.positionState;
                boolean stalled;
                // Position 0 never counts as stalled; e.g. samples 5000 then 5000 show loading,
                // while 5000 then 5200 hide it.
                if (position != 0) {
                  stalled = position == positionState.lastPosition;
                } else {
                  stalled = false;
                }

                musicActivity.controlPanel.setLoadingVisible(stalled);
                // Stored after the comparison, so the next what 5 compares against this sample.
                musicActivity.positionState.lastPosition = position;
              }
            } else {
              MusicControlPanel panel = musicActivity.controlPanel;
              // Speed is measured only while the loading or prepare panel is shown.
              if (panel.loadingPanel.getVisibility() == View.VISIBLE || panel.preparePanel.getVisibility() == View.VISIBLE) {
                long now = System.currentTimeMillis();
                long totalRxBytes = TrafficStats.getTotalRxBytes();
                long elapsed = now - ArgumentProcessor.lastTime;
                long received = totalRxBytes - ArgumentProcessor.lastRxBytes;
                // speed is bytes per millisecond, which equals thousands of bytes per second,
                // hence the KB label; e.g. 256000 bytes in 500 ms gives 512. When two ticks share
                // a millisecond, the previous speed is kept instead of dividing by zero.
                if (elapsed > 0L) {
                  ArgumentProcessor.speed = (float)received / elapsed;
                }

                // The baseline moves on every measured tick, so each reading covers only the
                // interval since the last one; these statics are shared by every kind 4 handler.
                ArgumentProcessor.lastTime = now;
                ArgumentProcessor.lastRxBytes = totalRxBytes;
                float speed = ArgumentProcessor.speed;
                MusicControlPanel panel2 = musicActivity.controlPanel;
                // The cast truncates, so e.g. 512.9 is shown as 512.
                String speedText = (int)speed + "KB/" + ((MusicActivity)panel2.activity).getResources().getString(R.string.second);
                panel2.tvPrepareSpeed.setText(speedText);
                panel2.tvSpeed.setText(speedText);
              }
            }
          } else {
            musicActivity.finish();
          }
        } else {
          // what 1 moves the seek bar to the current position and then reports that position
          // through ControlHub.sendRenderPosition.
          PlaybackController playbackController = musicActivity.player;
          int state = playbackController.state;
          int position;
          if (state != 1 && state != 2) {
            position = 0;
          } else {
            position = playbackController.mediaPlayer.getCurrentPosition();
          }

          MusicControlPanel panel = musicActivity.controlPanel;
          // While panel.seeking is set the seek bar is not moved, so an ongoing seek is not
          // overwritten.
          if (!panel.seeking) {
            panel.playbackSeeker.setProgress(position);
          }

          ControlHub.sendRenderPosition(musicActivity, position);
        }
        return;
      }
      case 5: {
        // Same handling as kind 4, but with the fenvinia activity, the AppContext statics, and
        // sendCastPosition.
        com.fenvinia.music.MusicActivity musicActivity = (com.fenvinia.music.MusicActivity)target;
        int what = msg.what;
        if (what != 1) {
          if (what != 3) {
            if (what != 4) {
              if (what != 5) {
                if (what == 6) {
                  Object obj = msg.obj;
                  if (obj != null) {
                    resDr = (Drawable)obj;
                  }

                  if (!musicActivity.inactive && resDr != null) {
                    musicActivity.controlPanel.setAlbumArt(resDr);
                  }
                }
              } else {
                PlaybackController playbackController = musicActivity.player;
                int state = playbackController.state;
                int position;
                if (state != 1 && state != 2) {
                  position = 0;
                } else {
                  position = playbackController.mediaPlayer.getCurrentPosition();
                }

                // Position unchanged since the last check means playback is stalled
                CastPositionState positionState = musicActivity.positionState;
                boolean stalled;
                if (position != 0) {
                  stalled = position == positionState.lastPosition;
                } else {
                  stalled = false;
                }

                musicActivity.controlPanel.setLoadingVisible(stalled);
                musicActivity.positionState.lastPosition = position;
              }
            } else {
              MusicControlPanel panel = musicActivity.controlPanel;
              if (panel.loadingPanel.getVisibility() == View.VISIBLE || panel.preparePanel.getVisibility() == View.VISIBLE) {
                long now = System.currentTimeMillis();
                long totalRxBytes = TrafficStats.getTotalRxBytes();
                // Kind 5 keeps its speed baseline in AppContext, separate from kind 4's baseline
                // in ArgumentProcessor.
                long elapsed = now - AppContext.lastTime;
                long received = totalRxBytes - AppContext.lastRxBytes;
                if (elapsed > 0L) {
                  AppContext.speed = (float)received / elapsed;
                }

                AppContext.lastTime = now;
                AppContext.lastRxBytes = totalRxBytes;
                float speed = AppContext.speed;
                MusicControlPanel panel2 = musicActivity.controlPanel;
                String speedText = (int)speed + "KB/" + ((com.fenvinia.music.MusicActivity)panel2.activity).getResources().getString(R.string.second);
                panel2.tvPrepareSpeed.setText(speedText);
                panel2.tvSpeed.setText(speedText);
              }
            }
          } else {
            musicActivity.finish();
          }
        } else {
          PlaybackController playbackController = musicActivity.player;
          int state = playbackController.state;
          int position;
          if (state != 1 && state != 2) {
            position = 0;
          } else {
            position = playbackController.mediaPlayer.getCurrentPosition();
          }

          MusicControlPanel panel = musicActivity.controlPanel;
          if (!panel.seeking) {
            panel.playbackSeeker.setProgress(position);
          }

          ControlHub.sendCastPosition(musicActivity, position);
        }
        return;
      }
      case 6:
        // Kinds 6 and 7 differ only in fragment class: what 1 hides the controls overlay with
        // animation, and only when fading is enabled.
        if (msg.what == 1) {
          PlaybackFragment fragment = (PlaybackFragment)target;
          if (fragment.isFadingEnabled()) {
            fragment.hideControlsOverlay(true);
          }
        }
        break;
      case 7:
        if (msg.what == 1) {
          PlaybackSupportFragment fragment = (PlaybackSupportFragment)target;
          if (fragment.isFadingEnabled()) {
            fragment.hideControlsOverlay(true);
          }
        }
        break;
      default: {
        // Any other kind treats target as a PlayerInfoHud; what 1 fills its stats rows and
        // schedules the next refresh.
        PlayerInfoHud view = (PlayerInfoHud)target;
        Handler handler = view.handler;
        if (msg.what == 1) {
          IMediaPlayer vDr = view.mediaPlayer;
          if (vDr != null) {
            IjkMediaPlayer mp = null;
            // Stats come only from an IjkMediaPlayer, used directly or unwrapped from a
            // MediaPlayerProxy. With no player or no such instance, the reschedule below is
            // skipped and the refresh loop stops.
            if (vDr instanceof IjkMediaPlayer) {
              mp = (IjkMediaPlayer)vDr;
            } else if (vDr instanceof MediaPlayerProxy) {
              IMediaPlayer internalPlayer = ((MediaPlayerProxy)vDr).getInternalMediaPlayer();
              if (internalPlayer != null && internalPlayer instanceof IjkMediaPlayer) {
                mp = (IjkMediaPlayer)internalPlayer;
              }
            }

            if (mp != null) {
              int videoDecoder = mp.getVideoDecoder();
              // Decoder code 1 shows avcodec, 2 shows MediaCodec, and any other code leaves the
              // value blank.
              String decName = videoDecoder != 1 ? (videoDecoder != 2 ? "" : "MediaCodec") : "avcodec";
              view.setRowValue(R.string.vdec, decName);
              float fpsOut = mp.getVideoOutputFramesPerSecond();
              float fpsDec = mp.getVideoDecodeFramesPerSecond();

              Locale locale = Locale.US;
              // Locale.US keeps '.' as the decimal separator on every device; the decode rate is
              // shown before the output rate.
              view.setRowValue(R.string.fps, String.format(locale, "%.2f / %.2f", Float.valueOf(fpsDec), Float.valueOf(fpsOut)));
              long cachedDurationMs = mp.getVideoCachedDuration();
              long audioCachedDurationMs = mp.getAudioCachedDuration();
              long cachedBytes = mp.getVideoCachedBytes();
              long audioCachedBytes = mp.getAudioCachedBytes();
              long tcpSpeed = mp.getTcpSpeed();
              long bitRate = mp.getBitRate();
              long seekLoadDuration = mp.getSeekLoadDuration();

              String vDs = PlayerInfoHud.formatDuration(cachedDurationMs) + ", " + PlayerInfoHud.formatBytes(cachedBytes);
              view.setRowValue(R.string.v_cache, vDs);
              vDs = PlayerInfoHud.formatDuration(audioCachedDurationMs) + ", " + PlayerInfoHud.formatBytes(audioCachedBytes);
              view.setRowValue(R.string.a_cache, vDs);
              view.setRowValue(R.string.load_cost, view.loadCost + " ms");
              view.setRowValue(R.string.seek_cost, view.seekCost + " ms");
              view.setRowValue(R.string.seek_load_cost, seekLoadDuration + " ms");
              String speedText = "0 B/s";
              if (tcpSpeed > 0L) {
                // Multiplying and then dividing by 1000 leaves tcpSpeed unchanged, so it is shown
                // as bytes per second with decimal units. e.g. 2500000 gives 2.50 MB/s, 1500 gives
                // 1.5 KB/s and 800 gives 800 B/s, while 0 or less keeps 0 B/s.
                float bytesPerSecond = tcpSpeed * 1000.0f / 1000.0f;
                if (bytesPerSecond >= 1000000.0f) {
                  speedText = String.format(locale, "%.2f MB/s", Float.valueOf(bytesPerSecond / 1000.0f / 1000.0f));
                } else if (bytesPerSecond >= 1000.0f) {
                  speedText = String.format(locale, "%.1f KB/s", Float.valueOf(bytesPerSecond / 1000.0f));
                } else {
                  speedText = (long)bytesPerSecond + " B/s";
                }
              }

              view.setRowValue(R.string.tcp_speed, speedText);
              // e.g. a bitRate of 1280000 shows as 1280.00 kbs.
              String speedDs = String.format(locale, "%.2f kbs", Float.valueOf(bitRate / 1000.0f));
              view.setRowValue(R.string.bit_rate, speedDs);
              // Removing pending what 1 messages first leaves at most one refresh queued on
              // view.handler, due 500 ms later.
              handler.removeMessages(1);
              handler.sendEmptyMessageDelayed(1, 500L);
            }
          }
        }
        return;
      }
    }
  }
}
