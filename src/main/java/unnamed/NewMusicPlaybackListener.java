/*
 * Forwards playback commands and track events to a NewMusicActivity, keeping its player, fragment
 * and remote state in step. Track events report the playing state through ControlHub, and most of
 * them update the fragment's playing flag when a fragment is attached. The int passed at
 * construction picks what the two shared callbacks do: command handling for 0, track events
 * otherwise. Stop and stream error both reschedule handler message 1, at different delays.
 */
package unnamed;

import android.os.Handler;
import android.view.View;

import com.melnotor.mediarender.music.n.NewMusicActivity;
import com.melnotor.mediarender.music.n.NewMusicFragment;

public final class NewMusicPlaybackListener implements PlaybackControlListener, TrackListener {
    /**
     * 0 makes onPauseOrComplete and onStopOrPrepare act as the pause and stop commands. Any other
     * value makes them handle track completion and preparation.
     */
    public final int activity;
    public final NewMusicActivity activity2;

    public NewMusicPlaybackListener(NewMusicActivity newMusicActivity, int activityX) {
        this.activity = activityX;
        this.activity2 = newMusicActivity;
    }

    @Override
    public void onTrackPause() {
        int tagId = NewMusicActivity.TAG;
        NewMusicActivity activityX = this.activity2;
        new StringBuilder().append(activityX.tag).append(" onTrackPause");
        DebugLog2.print();
        // Pausing reports PAUSED_PLAYBACK and clears the fragment's playing flag. It does not
        // touch the player.
        ControlHub.sendPlayingState(activityX, "PAUSED_PLAYBACK");
        NewMusicFragment musicFragment = activityX.musicFragment;
        if (musicFragment != null) {
            musicFragment.setPlaying(false);
        }
    }

    @Override
    public final void onPauseOrComplete() {
        int index = this.activity;
        NewMusicActivity activityX = this.activity2;
        switch (index) {
            case 0: {
                int tagId = NewMusicActivity.TAG;
                new StringBuilder().append(activityX.tag).append(" onPauseCommand");
                DebugLog2.print();
                // As a command, pause is passed straight to the activity.
                activityX.pause();
                return;
            }
            default: {
                int tagId = NewMusicActivity.TAG;
                new StringBuilder().append(activityX.tag).append(" onTrackPlayComplete");
                DebugLog2.print();
                // A finished track releases the player and clears the playing flag, but reports no
                // playing state.
                activityX.player.release();
                NewMusicFragment musicFragment = activityX.musicFragment;
                if (musicFragment != null) {
                    musicFragment.setPlaying(false);
                }
                return;
            }
        }
    }

    @Override
    public final void onStopOrPrepare() {
        int index = this.activity;
        NewMusicActivity activityX = this.activity2;
        switch (index) {
            case 0: {
                int tagId = NewMusicActivity.TAG;
                String TAG = activityX.tag;
                new StringBuilder().append(TAG).append(" onStopCommand");
                DebugLog2.print();
                new StringBuilder().append(TAG).append(" stop");
                DebugLog2.print();
                // The stop command releases the player without sending a state; onTrackStop
                // reports STOPPED.
                activityX.player.release();
                return;
            }
            default: {
                int tagId = NewMusicActivity.TAG;
                new StringBuilder().append(activityX.tag).append(" onTrackPrepareSync");
                DebugLog2.print();
                // Preparation only reports TRANSITIONING. The duration is sent later, from
                // onTrackPrepareComplete.
                ControlHub.sendPlayingState(activityX, "TRANSITIONING");
                return;
            }
        }
    }

    @Override
    public void onTrackStreamError() {
        int tagId = NewMusicActivity.TAG;
        NewMusicActivity activityX = this.activity2;
        new StringBuilder().append(activityX.tag).append(" onTrackStreamError");
        DebugLog2.print();
        activityX.player.release();
        NewMusicFragment musicFragment = activityX.musicFragment;
        if (musicFragment != null) {
            musicFragment.setPlaying(false);
        }
        Handler handler = activityX.handler;
        // Removing message 1 before sending it again leaves one pending copy; here it is delivered
        // at once, after 1500 ms in onTrackStop.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 0L);
        // The error is also dispatched to the shared receiver with code -1 and no payload.
        ComponentHolder.receiver.dispatch(-1, null);
    }

    @Override
    public void onTrackPlay() {
        int tagId = NewMusicActivity.TAG;
        NewMusicActivity activityX = this.activity2;
        String TAG2 = activityX.tag;
        new StringBuilder().append(TAG2).append(" onTrackPlay");
        DebugLog2.print();
        ControlHub.sendPlayingState(activityX, "PLAYING");
        new StringBuilder().append(TAG2).append(" hideLoading");
        DebugLog2.print();
        // Starting playback cancels pending message 3 and hides the loading layout.
        activityX.handler.removeMessages(3);
        // The loading layout is hidden only once playback has started.
        activityX.loadingLayout.setVisibility(View.GONE);
        NewMusicFragment musicFragment = activityX.musicFragment;
        if (musicFragment != null) {
            musicFragment.setPlaying(true);
        }
    }

    @Override
    public void onTrackPrepareComplete() {
        int tagId = NewMusicActivity.TAG;
        NewMusicActivity activityX = this.activity2;
        new StringBuilder().append(activityX.tag).append(" onTrackPrepareComplete");
        DebugLog2.print();
        // The duration is read from the player once it is prepared and sent as is.
        ControlHub.sendDuration(activityX, activityX.player.getDuration());
    }

    @Override
    public void onPlayCommand() {
        int tagId = NewMusicActivity.TAG;
        NewMusicActivity activityX = this.activity2;
        new StringBuilder().append(activityX.tag).append(" onPlayCommand");
        DebugLog2.print();
        activityX.play();
    }

    @Override
    public void onTrackStop() {
        int tagId = NewMusicActivity.TAG;
        NewMusicActivity activityX = this.activity2;
        new StringBuilder().append(activityX.tag).append(" onTrackStop");
        DebugLog2.print();
        ControlHub.sendPlayingState(activityX, "STOPPED");
        NewMusicFragment musicFragment = activityX.musicFragment;
        if (musicFragment != null) {
            musicFragment.setPlaying(false);
        }
        Handler handler = activityX.handler;
        handler.removeMessages(1);
        // Stopping delays message 1 by 1500 ms; a later stop restarts that delay.
        handler.sendEmptyMessageDelayed(1, 1500L);
    }

    @Override
    public void onSeekCommand(int position) {
        int tagId = NewMusicActivity.TAG;
        NewMusicActivity activityX = this.activity2;
        new StringBuilder().append(activityX.tag).append(" onSeekCommand");
        DebugLog2.print();
        // The seek position goes to the player unchanged.
        activityX.player.seekTo(position);
    }
}
