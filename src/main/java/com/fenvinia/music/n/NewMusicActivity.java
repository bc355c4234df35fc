/*
 * Hosts the music player screen. onCreate inflates the layout, finds the player fragment, starts a
 * ControlHub with a receiver, plays a bundled video behind it and hands the launch intent's
 * metadata to the fragment. onResume marks the fragment as playing. onStop releases the
 * controller, stops the video and finishes the activity, so the screen does not outlive being
 * hidden.
 */
package com.fenvinia.music.n;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import com.sydavex.cast.secret.R;

import unnamed.ActivityTask;
import unnamed.ControlHub;
import unnamed.DeviceNameHolder;
import unnamed.BaseMusicActivity;
import unnamed.VideoPreparedListener;

public class NewMusicActivity extends BaseMusicActivity {

    public VideoView videoView;
    public NewMusicFragment musicFragment;
    public ControlHub playbackController;
    public final ActivityTask stopTask = new ActivityTask(this, 1);

    public static final int initialState;

    static {
        initialState = 0;
    }

    public NewMusicActivity() {
        super(1);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.airplay_music_activity);
        videoView = findViewById(R.id.videoView);
        musicFragment = (NewMusicFragment) getSupportFragmentManager().findFragmentById(R.id.playerLayout);
        playbackController = new ControlHub(this);
        playbackController.registerPlaybackReceiver(new DeviceNameHolder(11, this));
        Uri videoUri = Uri.parse("android.resource://" + getPackageName() + "/2131689476");
        // All video setup shares one catch-all block, so a failure there leaves the screen without
        // video instead of crashing it.
        try {
            videoView.setFocusable(false);
            videoView.setFocusableInTouchMode(false);
            videoView.setVisibility(View.VISIBLE);
            videoView.setOnPreparedListener(new VideoPreparedListener(1));
            // The audio-focus setter is looked up by reflection, so a device without it throws
            // into the inner catch and playback still starts.
            if (Build.VERSION.SDK_INT >= 26) {
                try {
                    VideoView.class.getMethod("setAudioFocusRequest", int.class).invoke(videoView, 0);
                } catch (Throwable ignored) {
                }
            }
            videoView.setVideoURI(videoUri);
            videoView.start();
        } catch (Throwable ignored) {
        }
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra passes null, and on a fresh fragment that equals the initial
            // lastMetadata and changes nothing.
            String metadata = intent.getStringExtra("get_param_metadata");
            musicFragment.setMetadata(metadata);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        musicFragment.setPlaying(true);
    }

    @Override
    public final void onStop() {
        super.onStop();
        // The controller is released before the video stops, and finish() follows so a later
        // restart builds a new controller in onCreate.
        playbackController.releaseResources();
        try {
            videoView.stopPlayback();
        } catch (Throwable ignored) {
        }
        finish();
    }
}
