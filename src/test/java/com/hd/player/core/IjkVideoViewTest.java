package com.hd.player.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import com.hd.player.cicada.CicadaMediaPlayer;
import com.melnotor.mediarender.video.VideoActivity;
import java.io.IOException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import unnamed.CastManager2;
import unnamed.IntentExtras;
import unnamed.RenderActionHandlerTest;
import unnamed.DlnaMediaItem;

/** The decoder setting picks the video view's player; in auto mode a system-player error retries with Cicada. */
@RunWith(RobolectricTestRunner.class)
public class IjkVideoViewTest {
    @Test
    public void decoderSettingPicksThePlayer() {
        IjkVideoView view = new IjkVideoView(RuntimeEnvironment.getApplication());
        view.uri = Uri.parse("http://127.0.0.1:9/v.mp4");
        view.playerType = 0;
        assertTrue(view.createPlayer() instanceof AndroidMediaPlayer);
        view.playerType = 3;
        assertTrue(view.createPlayer() instanceof CicadaMediaPlayer);
        view.playerType = 2;
        assertTrue(view.createPlayer() instanceof IjkMediaPlayer);
    }

    /** Below API 23 the system player plays a speed kept from an earlier player at 1.0. */
    @Test
    public void startOnAnOldSystemPlayerPlaysAtNormalSpeed() throws IOException {
        IjkVideoView view = new IjkVideoView(RuntimeEnvironment.getApplication());
        Uri uri = Uri.parse("http://127.0.0.1:9/speed.mp4");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri), new ShadowMediaPlayer.MediaInfo(60000, 0));
        AndroidMediaPlayer player = new AndroidMediaPlayer();
        player.setDataSource(RuntimeEnvironment.getApplication(), uri);
        player.getInternalMediaPlayer().prepare();
        view.mediaPlayer = player;
        view.currentState = 2;
        view.speed = 1.5f;
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        try {
            view.start();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertTrue(view.isPlaying());
        assertEquals(1.0f, view.speed, 0f);
    }

    @Test
    public void autoModeRetriesASystemPlayerErrorWithCicada() {
        CastManager2.INSTANCE.init(RuntimeEnvironment.getApplication(), "TV");
        DlnaMediaItem media = new DlnaMediaItem();
        media.url = "http://127.0.0.1:9/broken.mp4";
        ShadowMediaPlayer.addException(DataSource.toDataSource(media.url), new IOException("unsupported"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class);
        IntentExtras.putMedia(intent, media);
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        RenderActionHandlerTest.surfaceReady(video.videoView);
        ShadowLooper.idleMainLooper();
        assertEquals(3, video.videoView.getPlayer());
        RenderActionHandlerTest.surfaceReady(video.videoView); // the new render view's surface
        ShadowLooper.idleMainLooper();
        assertTrue(video.retryEnabled);
    }
}
