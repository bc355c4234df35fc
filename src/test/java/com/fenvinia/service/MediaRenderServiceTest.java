package com.fenvinia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Handler;
import com.fenvinia.image.ImageActivity;
import com.fenvinia.mirror.MirrorActivity;
import java.util.Arrays;
import com.fenvinia.video.VideoActivity;
import com.sydavex.cast.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import unnamed.BroadcastSender;
import unnamed.CastManager2;
import unnamed.RenderActionHandlerTest;
import unnamed.RetryState3;

/** The AirPlay-style receiver as a phone drives it: the engine hands each request to RenderController's handler. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RenderActionHandlerTest.PlayerShadow.class)
public class MediaRenderServiceTest {
    private Host host;

    private Handler engine() {
        host = new Host();
        CastManager2.INSTANCE.init(host.app, "TV");
        host.app.startService(new Intent(host.app, MediaRenderService.class).setAction("com.fenvinia.start.engine"));
        host.pump(1300);
        return ((MediaRenderService) host.services.get(host.services.size() - 1)).controller.handler;
    }

    private void send(String action, String extra, int value) {
        BroadcastSender.getInstance(host.app).sendBroadcast(new Intent(action).putExtra(extra, value));
        host.pump(300);
    }

    private static RetryState3 media(String url) {
        RetryState3 info = new RetryState3();
        info.url = url;
        return info;
    }

    @Test
    public void phoneCastsAVideoControlsItAndShowsAPhoto() {
        String url = "http://127.0.0.1:9/clip.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Handler engine = engine();
        engine.obtainMessage(3, media(url)).sendToTarget();
        host.pump(1000);
        VideoActivity video = (VideoActivity) host.current();
        RenderActionHandlerTest.surfaceReady(video.videoView);
        host.pump(300);
        assertTrue(video.videoView.isPlaying());

        send("com.fenvinia.control.pause_command", "x", 0);
        assertFalse(video.videoView.isPlaying());
        send("com.fenvinia.control.seekps_command", "get_param_seekps", 20000);
        assertEquals(20000, video.videoView.getCurrentPosition());
        send("com.fenvinia.control.play_command", "x", 0);
        assertTrue(video.videoView.isPlaying());
        send("com.fenvinia.control.stop_command", "get_param_stoptype", 0);
        assertTrue(video.isFinishing());

        engine.obtainMessage(2, media("http://127.0.0.1:9/photo.jpg")).sendToTarget();
        host.pump(800);
        assertTrue(host.current() instanceof ImageActivity);
    }

    @Test
    public void mirrorSourcesReplaceAndEndTheScreen() {
        host = new Host();
        host.app.startActivity(new Intent(host.app, MirrorActivity.class).putExtra("param", "http://127.0.0.1:9/a")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        host.pump(500);
        MirrorActivity mirror = (MirrorActivity) host.current();
        assertEquals(1, mirror.videoViews.size());
        BroadcastSender.getInstance(host.app).sendBroadcast(new Intent("add.source").putExtra("param", "http://127.0.0.1:9/b"));
        host.pump(300);
        assertEquals(Arrays.asList("http://127.0.0.1:9/b"), mirror.sources);
        assertEquals(1, mirror.videoViews.size());
        BroadcastSender.getInstance(host.app).sendBroadcast(new Intent("del.source").putExtra("param", "http://127.0.0.1:9/b"));
        host.pump(300);
        assertTrue(mirror.isFinishing());
    }
}
