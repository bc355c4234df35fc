/*
 * Runs the music screen. loadIntent reads a DlnaMediaItem from the intent, shows the loading
 * layout and title, arms a delayed handler message, passes the item to the PlaybackController to
 * prepare, and fills the fragment's name, artist and cover. play and pause move the controller
 * between its state codes, and the D-pad center or Enter key toggles between them. onCreate wires
 * the views, controller and ControlHub before the first loadIntent, and also plays a packaged
 * resource in the VideoView. onStop releases everything and finishes, so the screen never outlives
 * leaving the foreground.
 */
package com.melnotor.mediarender.music.n;

import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.sydavex.cast.secret.R;

import java.lang.reflect.Method;

import unnamed.BaseMusicActivity;
import unnamed.ControlHub;
import unnamed.DebugLog2;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import unnamed.MutableStateFlowFactory;
import unnamed.NewMusicPlaybackListener;
import unnamed.PlaybackController;
import unnamed.DlnaMediaItem;
import unnamed.TimeoutHandler;
import unnamed.VideoPreparedListener;

public class NewMusicActivity extends BaseMusicActivity {
    public static final int INITIAL_STATE = 0;
    public ControlHub timer;
    public DlnaMediaItem mediaInfo;
    public PlaybackController player;
    // ==================== widget ====================
    public NewMusicFragment musicFragment;
    public FrameLayout loadingLayout;
    public TextView loadingTip;
    public TextView titleView;
    public VideoView videoView;


    public final TimeoutHandler handler = new TimeoutHandler(this, 1);

    public NewMusicActivity() {
        super(0);
    }

    public final void loadIntent(Intent intent) {
        // Drops messages left over from an earlier item, including its pending delayed message,
        // before handling the new one.
        handler.removeCallbacksAndMessages(null);
        if (intent == null) {
            finish();
            return;
        }

        mediaInfo = MutableStateFlowFactory.fromIntent(intent);

        // show the loading layout
        new StringBuilder().append(tag).append(" showLoading");
        DebugLog2.print();
        // Removing first keeps at most one message 3 pending, sent 30 seconds after the latest
        // load.
        handler.removeMessages(3);
        handler.sendEmptyMessageDelayed(3, 30000L);
        loadingLayout.setVisibility(View.VISIBLE);
        loadingTip.setVisibility(View.GONE);

        if (this.mediaInfo != null) {
            String title = mediaInfo.title;

            String artist = mediaInfo.artist;
            // With no artist only the title is shown; otherwise it reads "Title/Artist", for
            // example "Song/Band".
            if (TextUtils.isEmpty(artist)) {
                titleView.setText(title);
            } else {
                titleView.setText(new StringBuilder(title).append("/").append(artist).toString());
            }
        }

        if (mediaInfo != null) {
            // The controller reads mediaInfo during prepare, so it must be assigned first.
            player.mediaInfo = mediaInfo;
            player.prepare();
        }
        // The fragment can be absent from the layout, so its views are filled only when it was
        // found.
        if (musicFragment != null && mediaInfo != null) {
            musicFragment.nameView.setText(mediaInfo.title);
            musicFragment.artistView.setText(mediaInfo.artist);
            // Album art is decoded as RGB_565, skips Glide's memory cache and is cropped to a
            // circle into the cover view.
            RequestBuilder request = (RequestBuilder) ((RequestBuilder) Glide.with(musicFragment)
                    .load(mediaInfo.albumArtUri).format(DecodeFormat.PREFER_RGB_565)).skipMemoryCache(true);
            CircleCrop transform = new CircleCrop();
            request.apply((RequestOptions) new RequestOptions().transform(transform)).into(musicFragment.cover);
        }
    }


    public final void pause() {
        new StringBuilder().append(tag).append(" pause");
        DebugLog2.print();
        // Only state 1, which play sets after start, can be paused; other states are ignored.
        if (player.state == 1) {
            player.mediaPlayer.pause();
            player.state = 2;
            player.notifyState(2);
        }
    }

    // ==================== 播放控制 ====================
    public final void play() {
        new StringBuilder().append(tag).append(" play");
        DebugLog2.print();
        int state = player.state;
        // State 2 resumes the existing player, state 3 prepares it again, and any other state does
        // nothing.
        if (state == 2) {
            player.mediaPlayer.start();
            player.state = 1;
            player.notifyState(1);
        } else if (state == 3) {
            player.prepare();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlna_activity_new_music);
        videoView = findViewById(R.id.videoView);
        musicFragment = (NewMusicFragment) getSupportFragmentManager().findFragmentById(R.id.playerLayout);
        loadingLayout = findViewById(R.id.loadingLayout);
        loadingTip = loadingLayout.findViewById(R.id.tip);
        titleView = loadingLayout.findViewById(R.id.title);
        // The controller and views must exist before loadIntent below, which uses all of them.
        player = new PlaybackController(0);
        player.listener=new NewMusicPlaybackListener(this,1);
        timer = new ControlHub(20, this) ;
        timer.registerControlReceiver(new NewMusicPlaybackListener(this,0));
        loadIntent(getIntent());

        // Points at a resource in this package by its numeric id.
        Uri mUri = Uri.parse("android.resource://" + getPackageName() + "/2131689476");

        try {
            // Keeping the video unfocusable leaves D-pad keys to reach onKeyUp.
            videoView.setFocusable(false);
            videoView.setFocusableInTouchMode(false);
            videoView.setVisibility(View.VISIBLE);
            videoView.setOnPreparedListener(new VideoPreparedListener(0));
            // On API 26 and later the method is looked up reflectively and called with
            // AUDIOFOCUS_NONE, so the video does not request audio focus away from the music
            // player; any failure is ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    Method setAudioFocusRequest = VideoView.class.getMethod("setAudioFocusRequest", int.class);
                    setAudioFocusRequest.invoke(videoView, AudioManager.AUDIOFOCUS_NONE);
                } catch (Throwable e) {
                    // ignored
                }
            }
            videoView.setVideoURI(mUri);
            videoView.start();
        } catch (Throwable e) {
            // ignored
        }

    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        new StringBuilder().append(tag).append(" onKeyUp: ").append(keyCode);
        DebugLog2.print();
        if (musicFragment != null&&(keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
            // The toggle follows the fragment's playing flag, not the controller's state code.
            if (musicFragment.playing) {
                pause();
            } else {
                play();
            }
            return true;
        } else {
            // Other keys, or any key when no fragment exists, fall through to default handling.
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new item sent to the running activity reuses loadIntent, which clears the previous
        // item's messages.
        loadIntent(intent);
    }

    @Override
    public final void onStop() {
        super.onStop();

        // The player is reset and released, then marked -1, so play and pause ignore it
        // afterwards.
        player.reset();
        player.mediaPlayer.release();
        player.mediaInfo = null;
        player.state = -1;
        timer.releaseResources();
        // Clearing the handler stops the delayed message from arriving after teardown.
        handler.removeCallbacksAndMessages(null);

        try {
            videoView.stopPlayback();
        } catch (Throwable e) {
            // ignored
        }
        // Finishing here means returning to the screen needs a fresh launch.
        finish();
    }
}
