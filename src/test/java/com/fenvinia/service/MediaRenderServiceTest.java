package com.fenvinia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import com.fenvinia.image.ImageActivity;
import com.fenvinia.mirror.MirrorActivity;
import com.fenvinia.mirror.media.IjkVideoView;
import com.fenvinia.music.MusicActivity;
import com.fenvinia.ui.SeekView;
import com.fenvinia.video.MediaController;
import com.fenvinia.music.n.NewMusicActivity;
import com.fenvinia.video.VideoActivity;
import com.github.druk.dnssd.DNSSDEmbedded;
import com.sydavex.cast.Host;
import com.sydavex.cast.sdk.XileCastService;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.NetworkInterface;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import unnamed.AirPlayMediaItem;
import unnamed.BroadcastSender;
import unnamed.CastManager2;
import unnamed.MusicControlPanel;
import unnamed.PlaybackOptions;
import unnamed.PlayerPrefs;
import unnamed.RenderActionHandlerTest;
import unnamed.RenderController;
import unnamed.TabViewHolder;

/** The AirPlay-style receiver as a phone on this machine drives it: its engine hands each request to the app. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RenderActionHandlerTest.PlayerShadow.class)
public class MediaRenderServiceTest {
    private Host host;

    /** The paired phone: this machine at its network address (the engine takes loopback for the app itself). */
    private static String phoneAddress() throws IOException {
        return NetworkInterface.networkInterfaces().flatMap(NetworkInterface::inetAddresses)
                .filter(a -> a instanceof Inet4Address && !a.isLoopbackAddress()).findFirst().get().getHostAddress();
    }

    private void startReceiver(String action) throws IOException {
        if (host == null) {
            host = new Host();
            CastManager2.INSTANCE.init(host.app, "TV");
            CastManager2.INSTANCE.applyEnabledHost(phoneAddress());
        }
        host.app.startService(new Intent(host.app, MediaRenderService.class).setAction(action));
        host.pump(1300);
    }

    private void until(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            host.pump(100);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The paired phone's request to the receiver's port; a url goes in the body as AirPlay's Content-Location. */
    private void phone(String method, String path, String url) throws IOException {
        phone(method, path, url == null ? null : ("Content-Location: " + url + "\n").getBytes());
    }

    private void phone(String method, String path, byte[] body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + phoneAddress() + ":7000" + path).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
        }
        assertEquals(200, c.getResponseCode());
        c.disconnect();
        host.pump(400);
    }

    private VideoActivity playVideo(String url) throws IOException {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        startReceiver("com.fenvinia.start.engine");
        phone("POST", "/play", url);
        until(() -> host.current() instanceof VideoActivity);
        VideoActivity video = (VideoActivity) host.current();
        RenderActionHandlerTest.surfaceReady(video.videoView);
        until(video.videoView::isPlaying);
        return video;
    }

    private void sendPhoto() throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        phone("PUT", "/photo", png.toByteArray());
        until(() -> host.current() instanceof ImageActivity
                && ((ImageActivity) host.current()).viewHolder.imageView.getDrawable() != null);
    }

    @Test
    public void phoneCastsAVideoControlsItShowsAPhotoAndASong() throws IOException {
        VideoActivity video = playVideo("http://127.0.0.1:9/clip.mp4");
        phone("POST", "/rate?value=0", (String) null);
        assertFalse(video.videoView.isPlaying());
        phone("POST", "/scrub?position=20", (String) null);
        assertEquals(20000, video.videoView.getCurrentPosition());
        phone("POST", "/rate?value=1", (String) null);
        assertTrue(video.videoView.isPlaying());
        phone("POST", "/stop", (String) null);
        assertTrue(video.isFinishing());
        sendPhoto();
        phone("POST", "/metadata", 
                "<DIDL-Lite><item><upnp:class>object.item.audioItem.musicTrack</upnp:class><dc:title>Song</dc:title></item></DIDL-Lite>".getBytes());
        until(() -> host.current() instanceof NewMusicActivity && host.texts().contains("Song"));
    }

    private void key(VideoActivity video, int code) {
        video.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        video.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        host.pump(300);
    }

    /** Down opens the player menu on its first tab, whose options fill the options row; down again moves there. */
    @Test
    public void menuTabsLoadTheirOptions() throws IOException {
        VideoActivity video = playVideo("http://127.0.0.1:9/menu.mp4");
        MediaController menu = video.mediaController;
        key(video, KeyEvent.KEYCODE_DPAD_DOWN);
        until(() -> menu.currentMenu == PlaybackOptions.optionGroups.get(0));
        assertEquals(menu.currentMenu.items.size(), menu.optionsPresenter.list.getAdapter().getItemCount());
        key(video, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(menu.optionsPresenter.list.hasFocus());
        assertEquals(View.VISIBLE, ((TabViewHolder) menu.tabsPresenter.adapter.findHolder(0)).indicator.getVisibility());
    }

    /** The service advertises the receiver through DNS-SD; unreg.airplay withdraws it and reg.airplay brings it back. */
    @Test
    public void airplayBroadcastsAdvertiseAndWithdrawTheReceiver() {
        host = new Host();
        CastManager2.INSTANCE.init(host.app, "TV");
        host.app.startService(new Intent(host.app, XileCastService.class).putExtra("cmd", 1));
        String airplay = PlayerPrefs.instance.getName() + "._airplay._tcp";
        until(() -> DNSSDEmbedded.advertised.contains(airplay));
        host.app.sendBroadcast(new Intent("unreg.airplay"));
        until(() -> !DNSSDEmbedded.advertised.contains(airplay));
        host.app.sendBroadcast(new Intent("reg.airplay"));
        until(() -> DNSSDEmbedded.advertised.contains(airplay));
    }

    /** stop_music_command ends a screen as stop does; a picture closes two seconds after the last stop. */
    @Test
    public void controlBroadcastsReachTheScreens() throws IOException {
        VideoActivity video = playVideo("http://127.0.0.1:9/song.mp4");
        BroadcastSender.getInstance(host.app).sendBroadcast(new Intent("com.fenvinia.control.stop_music_command"));
        host.pump(300);
        assertTrue(video.isFinishing());

        sendPhoto();
        ImageActivity image = (ImageActivity) host.current();
        BroadcastSender.getInstance(host.app).sendBroadcast(new Intent("com.fenvinia.control.stop_command"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        BroadcastSender.getInstance(host.app).sendBroadcast(new Intent("com.fenvinia.control.stop_command"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(image.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(image.isFinishing());
    }

    /**
     * A mirrored stream opens the mirror screen; the same stream again (its size changed) reopens its player, another
     * stream takes the screen's place (one view: add.source replaces), its end closes the screen, and so does the
     * engine's restart (exit.player).
     */
    @Test
    public void mirroringStreamsDriveTheMirrorScreen() throws IOException {
        String a = "http://127.0.0.1:9/a.mp4", b = "http://127.0.0.1:9/b.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(a), new ShadowMediaPlayer.MediaInfo(60000, 0));
        startReceiver("com.fenvinia.start.engine");
        phone("POST", "/stream", a);
        until(() -> host.current() instanceof MirrorActivity);
        MirrorActivity mirror = (MirrorActivity) host.current();
        IjkVideoView view = (IjkVideoView) mirror.videoViews.get(0);
        RenderActionHandlerTest.surfaceReady(view);
        until(view::isPlaying);
        Object player = view.mediaPlayer;
        phone("POST", "/stream", a);
        assertNotSame(player, view.mediaPlayer);

        phone("POST", "/stream", b);
        assertEquals(Arrays.asList(b), mirror.sources);
        assertEquals(1, mirror.videoViews.size());
        phone("DELETE", "/stream", b);
        assertTrue(mirror.isFinishing());

        phone("POST", "/stream", b);
        until(() -> host.current() instanceof MirrorActivity);
        MirrorActivity again = (MirrorActivity) host.current();
        startReceiver("com.fenvinia.restart.engine");
        until(again::isFinishing);
        assertTrue(again.exitRequested);
    }

    /** The song screen offers pause while its song plays, and play once it is paused. */
    @Test
    public void theSongScreenOffersPauseWhilePlaying() {
        host = new Host();
        AirPlayMediaItem song = new AirPlayMediaItem();
        song.url = "http://127.0.0.1:9/song.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        new RenderController(host.app).openMusic(song);
        until(() -> host.current() instanceof MusicActivity && ((MusicActivity) host.current()).player.state == 1);
        MusicControlPanel panel = ((MusicActivity) host.current()).controlPanel;
        assertEquals(View.VISIBLE, panel.btnPause.getVisibility());
        panel.btnPause.performClick();
        assertEquals(View.VISIBLE, panel.btnPlay.getVisibility());
        assertEquals(View.INVISIBLE, panel.btnPause.getVisibility());
    }

    /** The player's seek bar, which has no end label, draws its time at the end of the video. */
    @Test
    public void theSeekBarDrawsAtTheEnd() {
        host = new Host();
        SeekView bar = new SeekView(host.app);
        bar.layout(0, 0, 400, 80);
        bar.progress = bar.endProgress;
        bar.draw(new Canvas(Bitmap.createBitmap(400, 80, Bitmap.Config.ARGB_8888)));
    }
}
