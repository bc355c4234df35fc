package com.melnotor.mediarender.music;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sydavex.cast.secret.R;

import unnamed.ControlHub;
import unnamed.MessageHandler;
import unnamed.MusicControlPanel;
import unnamed.MutableStateFlowFactory;
import unnamed.PlaybackController;
import unnamed.RenderPositionState;
import unnamed.DlnaMediaItem;
import unnamed.TrackListener;

/**
 * The older DLNA music screen (cover, visualizer, controls in MusicControlPanel): plays the item
 * its intent carries and reports position, duration and state to the renderer. MessageHandler
 * kind 4 handles its ticks.
 */
public class MusicActivity extends Activity implements TrackListener {
    public final MessageHandler handler = new MessageHandler(4, this);
    public final RenderPositionState positionState = new RenderPositionState();
    public MusicControlPanel controlPanel;
    public PlaybackController player;
    // between onPause and onResume; the cover is not applied then
    public boolean inactive;

    // Each second: position (1), network speed (4), stall check (5)
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(1);
            handler.sendEmptyMessage(4);
            handler.sendEmptyMessage(5);
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlna_activity_music);
        controlPanel = new MusicControlPanel(this);
        player = new PlaybackController(0);
        player.listener = this;
        load(getIntent());
        handler.post(ticker);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        load(intent);
    }

    private void load(Intent intent) {
        DlnaMediaItem info = MutableStateFlowFactory.fromIntent(intent);
        if (info == null) {
            finish();
            return;
        }
        controlPanel.bindMediaInfo(info);
        player.mediaInfo = info;
        player.prepare();
    }

    @Override
    protected void onResume() {
        super.onResume();
        inactive = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        inactive = true;
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        player.reset();
        player.mediaPlayer.release();
        player.state = -1;
        super.onDestroy();
    }

    @Override
    public void onStopOrPrepare() {
        controlPanel.setLoadingVisible(true);
        ControlHub.sendPlayingState(this, "TRANSITIONING");
    }

    @Override
    public void onTrackPrepareComplete() {
        controlPanel.setLoadingVisible(false);
        controlPanel.playbackSeeker.setMax(player.mediaPlayer.getDuration());
        ControlHub.sendDuration(this, player.mediaPlayer.getDuration());
    }

    @Override
    public void onTrackPlay() {
        controlPanel.setPlayingState(true);
        ControlHub.sendPlayingState(this, "PLAYING");
    }

    @Override
    public void onTrackPause() {
        controlPanel.setPlayingState(false);
        ControlHub.sendPlayingState(this, "PAUSED_PLAYBACK");
    }

    @Override
    public void onPauseOrComplete() {
        onTrackStop();
    }

    @Override
    public void onTrackStop() {
        controlPanel.setPlayingState(false);
        ControlHub.sendPlayingState(this, "STOPPED");
    }

    @Override
    public void onTrackStreamError() {
        handler.sendEmptyMessage(3);
    }
}
