package com.fenvinia.music;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sydavex.cast.secret.R;

import unnamed.CastPositionState;
import unnamed.ControlHub;
import unnamed.MessageHandler;
import unnamed.MusicControlPanel;
import unnamed.PlaybackController;
import unnamed.AirPlayMediaItem;
import unnamed.DlnaMediaItem;
import unnamed.TrackListener;

/**
 * The older AirPlay music screen (cover, visualizer, controls in MusicControlPanel): plays the URL
 * its intent carries (param_metadata_url) and reports position, duration and state to the
 * receiver. MessageHandler kind 5 handles its ticks.
 */
public class MusicActivity extends Activity implements TrackListener {
    public final MessageHandler handler = new MessageHandler(5, this);
    public final CastPositionState positionState = new CastPositionState();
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
        setContentView(R.layout.airplay_activity_music);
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
        String url = intent.getStringExtra("param_metadata_url");
        if (url == null) {
            finish();
            return;
        }
        AirPlayMediaItem info = new AirPlayMediaItem();
        info.url = url;
        controlPanel.bindDlnaInfo(info);
        player.mediaInfo = new DlnaMediaItem();
        player.mediaInfo.url = url;
        player.prepare();
    }

    /** A seek from the panel's seek bar. */
    public void seekTo(int position) {
        player.seekTo(position);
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
        ControlHub.sendFenviniaPlayingState(this, "TRANSITIONING");
    }

    @Override
    public void onTrackPrepareComplete() {
        controlPanel.setLoadingVisible(false);
        controlPanel.playbackSeeker.setMax(player.mediaPlayer.getDuration());
        ControlHub.sendCastDuration(this, player.mediaPlayer.getDuration());
    }

    @Override
    public void onTrackPlay() {
        controlPanel.setPlayingState(true);
        ControlHub.sendFenviniaPlayingState(this, "PLAYING");
    }

    @Override
    public void onTrackPause() {
        controlPanel.setPlayingState(false);
        ControlHub.sendFenviniaPlayingState(this, "PAUSED_PLAYBACK");
    }

    @Override
    public void onPauseOrComplete() {
        onTrackStop();
    }

    @Override
    public void onTrackStop() {
        controlPanel.setPlayingState(false);
        ControlHub.sendFenviniaPlayingState(this, "STOPPED");
    }

    @Override
    public void onTrackStreamError() {
        handler.sendEmptyMessage(3);
    }
}
