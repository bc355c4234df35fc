package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import com.melnotor.mediarender.image.ImageActivity;
import com.melnotor.mediarender.jni.PlatinumJniProxy;
import com.melnotor.mediarender.music.n.NewMusicActivity;
import com.melnotor.mediarender.service.MediaRenderService;
import com.melnotor.mediarender.video.VideoActivity;
import com.sydavex.cast.Host;
import com.sydavex.cast.sdk.XileCastService;
import org.robolectric.Robolectric;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** The DLNA renderer as a control point on this machine drives it over HTTP, and the rules under its actions. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RenderActionHandlerTest.PlayerShadow.class)
public class RenderActionHandlerTest {
    /** A device's MediaPlayer keeps its playback params; Robolectric's native side answers null. */
    @Implements(MediaPlayer.class)
    public static class PlayerShadow extends ShadowMediaPlayer {
        private PlaybackParams params = new PlaybackParams().setSpeed(1f);

        @Implementation
        protected void setPlaybackParams(PlaybackParams p) {
            params = p;
        }

        @Implementation
        protected PlaybackParams getPlaybackParams() {
            return params;
        }
    }

    static String didl(String cls, String title) {
        return "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\""
                + " xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\"><item id=\"1\" parentID=\"0\" restricted=\"1\">"
                + "<upnp:class>" + cls + "</upnp:class><dc:title>" + title + "</dc:title></item></DIDL-Lite>";
    }

    /** The window's compositor hands the video view its texture, as a device does once the view is drawn. */
    public static void surfaceReady(View view) {
        if (view instanceof TextureView) {
            ((TextureView) view).getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1920, 1080);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                surfaceReady(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private Host host;

    /** The renderer as XileCastService starts it, after the daemon's cast start set the prefs up. */
    private void startRenderer() {
        host = new Host();
        CastManager2.INSTANCE.init(host.app, "TV");
        PlatinumJniProxy.setEnabledHost(null); // a fresh process: no phone paired yet
        PlatinumJniProxy.port = 0;
        host.app.startService(new Intent(host.app, XileCastService.class).putExtra("cmd", 1));
        until(() -> PlatinumJniProxy.port != 0);
    }

    private void until(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            host.pump(100);
        }
    }

    private static String http(String path, String soapAction, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + PlatinumJniProxy.port + path).openConnection();
            if (soapAction != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
                c.setRequestProperty("SOAPACTION", "\"" + soapAction + "\"");
                c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A control point's SOAP call to the renderer's service (AVTransport or RenderingControl). */
    private static String soap(String service, String action, String args) {
        String type = "urn:schemas-upnp-org:service:" + service + ":1";
        return http("/" + service + "/control", type + "#" + action, "<?xml version=\"1.0\"?><s:Envelope xmlns:s="
                + "\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><u:" + action + " xmlns:u=\"" + type
                + "\"><InstanceID>0</InstanceID>" + args + "</u:" + action + "></s:Body></s:Envelope>");
    }

    /** One value of the renderer's answer to a transport query. */
    private static String query(String action, String name) {
        String answer = soap("AVTransport", action, "");
        return answer.substring(answer.indexOf("<" + name + ">") + name.length() + 2, answer.indexOf("</" + name + ">"));
    }

    private static void play(String url, String cls, String title) {
        soap("AVTransport", "SetAVTransportURI", "<CurrentURI>" + url + "</CurrentURI><CurrentURIMetaData>"
                + didl(cls, title).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</CurrentURIMetaData>");
        soap("AVTransport", "Play", "<Speed>1</Speed>");
    }

    @Test
    public void controlPointPlaysPausesSeeksAndStopsAVideo() {
        String url = "http://127.0.0.1:9/movie.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        startRenderer();
        String description = http("/description.xml", null, null);
        assertTrue(description.contains("<friendlyName>" + PlayerPrefs.instance.getName() + "</friendlyName>"));
        assertTrue(description.contains("<controlURL>/AVTransport/control</controlURL>"));
        play(url, "object.item.videoItem.movie", "Movie");
        until(() -> host.current() instanceof VideoActivity);
        VideoActivity video = (VideoActivity) host.current();
        assertEquals(url, video.mediaInfo.url);
        assertEquals("Movie", video.mediaInfo.title);
        surfaceReady(video.videoView);
        until(() -> "PLAYING".equals(query("GetTransportInfo", "CurrentTransportState")));
        assertTrue(video.videoView.isPlaying());

        soap("AVTransport", "Pause", "");
        until(() -> "PAUSED_PLAYBACK".equals(query("GetTransportInfo", "CurrentTransportState")));
        assertFalse(video.videoView.isPlaying());
        soap("AVTransport", "Seek", "<Unit>REL_TIME</Unit><Target>00:00:30</Target>");
        until(() -> "0:00:30".equals(query("GetPositionInfo", "RelTime")));
        assertEquals(30000, video.videoView.getCurrentPosition());
        assertEquals("0:01:00", query("GetPositionInfo", "TrackDuration"));

        // 0..100 scales onto the music stream; anything else is ignored.
        AudioManager audio = (AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE);
        soap("RenderingControl", "SetVolume", "<Channel>Master</Channel><DesiredVolume>50</DesiredVolume>");
        assertEquals(audio.getStreamMaxVolume(3) * 50 / 100, audio.getStreamVolume(3));
        soap("RenderingControl", "SetVolume", "<Channel>Master</Channel><DesiredVolume>101</DesiredVolume>");
        assertEquals(audio.getStreamMaxVolume(3) * 50 / 100, audio.getStreamVolume(3));
        soap("RenderingControl", "SetMute", "<Channel>Master</Channel><DesiredMute>1</DesiredMute>");
        assertTrue(audio.isStreamMute(3));

        soap("AVTransport", "Stop", "");
        until(video::isFinishing);
        assertTrue(video.isFinishing());
    }

    @Test
    public void musicAndPictureOpenTheirScreens() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:9/a.mp3"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        startRenderer();
        play("http://127.0.0.1:9/a.jpg", "object.item.imageItem.photo", "Pic");
        until(() -> host.current() instanceof ImageActivity);
        assertTrue(host.current() instanceof ImageActivity);
        play("http://127.0.0.1:9/a.mp3", "object.item.audioItem.musicTrack", "Song");
        until(() -> host.current() instanceof NewMusicActivity);
        assertTrue(host.current() instanceof NewMusicActivity);
    }

    /** DIDL-Lite per media class, and the private-cast gate: loopback hides the renderer, a paired phone opens it. */
    @Test
    public void metadataRulesAndThePrivateCastGate() {
        host = new Host();
        CastManager2.INSTANCE.init(host.app, "TV");
        RenderActionHandler handler = new RenderActionHandler(Robolectric.buildService(MediaRenderService.class).get());
        handler.setMediaUri("http://h/a.mp3?x=1&y=2", "<DIDL-Lite><item><upnp:class>object.item.audioItem.musicTrack</upnp:class>"
                + "<dc:title>Tom & Jerry</dc:title><upnp:album>Al</upnp:album><dc:creator>Cr</dc:creator>"
                + "<upnp:albumArtURI>http://h/c.jpg</upnp:albumArtURI></item></DIDL-Lite>");
        assertEquals(1, handler.pendingType);
        assertEquals("Tom & Jerry|Al|Cr|http://h/c.jpg|http://h/a.mp3?x=1&y=2", handler.audioInfo.title + "|" + handler.audioInfo.album
                + "|" + handler.audioInfo.artist + "|" + handler.audioInfo.albumArtUri + "|" + handler.audioInfo.url);
        handler.setMediaUri("http://h/v", "0"); // no metadata: an unknown video
        assertEquals(2, handler.pendingType);
        assertEquals("UNKNOWN", handler.videoInfo.title);
        // An unknown class or a too short URI leaves what is pending.
        handler.setMediaUri("http://h/t.txt", didl("object.item.textItem", "T"));
        handler.setMediaUri("h", didl("object.item.imageItem", "I"));
        assertEquals(2, handler.pendingType);

        CastManager2.INSTANCE.applyEnabledHost("127.0.0.1");
        handler.setMediaUri("http://h/i.jpg", didl("object.item.imageItem", "I"));
        assertEquals(2, handler.pendingType);
        CastManager2.INSTANCE.applyEnabledHost("192.168.1.20");
        handler.setMediaUri("http://h/i.jpg", didl("object.item.imageItem", "I"));
        assertEquals(3, handler.pendingType);
        assertEquals("192.168.1.20", PlatinumJniProxy.enabledHost);
    }
}
