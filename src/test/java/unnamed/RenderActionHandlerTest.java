package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** A control point on this machine drives the DLNA renderer over HTTP. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RenderActionHandlerTest.PlayerShadow.class)
public class RenderActionHandlerTest {
    /** A device's MediaPlayer keeps its playback params; Robolectric's answers null. */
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
    /** The device description's URL, from the renderer's answer to a search. */
    private static String location;

    /** The renderer as XileCastService starts it, after the daemon's cast start set the prefs up; a control point finds it. */
    private void startRenderer() {
        host = new Host();
        CastManager2.INSTANCE.init(host.app, "TV");
        PlatinumJniProxy.stopMediaRender(); // a fresh process: no engine, no phone paired yet
        PlatinumJniProxy.setEnabledHost(null);
        PlatinumJniProxy.state.clear();
        host.app.startService(new Intent(host.app, XileCastService.class).putExtra("cmd", 1));
        until(() -> (location = search()) != null);
    }

    /** A control point's M-SEARCH for a MediaRenderer, sent to this machine: the LOCATION answered, or null. */
    private static String search() {
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(200); // an answer on this machine comes at once; until() asks again
            byte[] m = ("M-SEARCH * HTTP/1.1\r\nHOST: 239.255.255.250:1900\r\nMAN: \"ssdp:discover\"\r\nMX: 1\r\n"
                    + "ST: urn:schemas-upnp-org:device:MediaRenderer:1\r\n\r\n").getBytes(StandardCharsets.UTF_8);
            socket.send(new DatagramPacket(m, m.length, InetAddress.getLoopbackAddress(), 1900));
            DatagramPacket answer = new DatagramPacket(new byte[2048], 2048);
            socket.receive(answer);
            return new String(answer.getData(), 0, answer.getLength(), StandardCharsets.UTF_8)
                    .replaceAll("(?is).*\r\nLOCATION: *(\\S+).*", "$1");
        } catch (SocketTimeoutException e) {
            return null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void until(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean() && System.currentTimeMillis() < end; host.pump(100)) {
        }
        assertTrue(done.getAsBoolean());
    }

    /** A GET, or with an action a control point's SOAP call to the renderer's AVTransport or RenderingControl. */
    private static String http(String service, String action, String args) {
        String type = "urn:schemas-upnp-org:service:" + service + ":1";
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(new URL(location), "/" + service
                    + (action == null ? "" : "/control")).openConnection();
            if (action != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
                c.setRequestProperty("SOAPACTION", "\"" + type + "#" + action + "\"");
                c.getOutputStream().write(("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                        + "<s:Body><u:" + action + " xmlns:u=\"" + type + "\"><InstanceID>0</InstanceID>" + args + "</u:" + action
                        + "></s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8));
            }
            return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String query(String action, String name) {
        return http("AVTransport", action, "").replaceAll("(?s).*<" + name + ">(.*)</" + name + ">.*", "$1");
    }

    private static void play(String url, String cls, String title) {
        http("AVTransport", "SetAVTransportURI", "<CurrentURI>" + url + "</CurrentURI><CurrentURIMetaData>"
                + didl(cls, title).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</CurrentURIMetaData>");
        http("AVTransport", "Play", "<Speed>1</Speed>");
    }

    @Test
    public void controlPointPlaysPausesSeeksAndStopsAVideo() {
        String url = "http://127.0.0.1:9/movie.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        startRenderer();
        String device = http("description.xml", null, null);
        assertTrue(device.contains(">" + PlayerPrefs.instance.getName() + "</friendlyName>"));
        assertTrue(device.contains(":" + host.app.getSharedPreferences("dmr-uuid", 0).getString("UUID", "") + "</UDN>"));
        // A control point reads the services' descriptions before any action.
        assertTrue(http("AVTransport/scpd.xml", null, null).contains("<name>SetAVTransportURI</name>"));
        assertTrue(http("RenderingControl/scpd.xml", null, null).contains("<name>GetVolume</name>"));
        // Settings renames the paired TV while the renderer runs: the engine restarts under the new name.
        CastManager.currentHost = "192.168.1.20";
        CastHelper.changeDeviceName(com.sydavex.cast.secret.R.id.id_device_name_custom, "Den TV");
        CastManager.currentHost = null;
        until(() -> {
            try { // the old engine may still answer while it stops
                return (location = search()) != null && http("description.xml", null, null).contains(">Den TV</friendlyName>");
            } catch (UncheckedIOException e) {
                return false;
            }
        });
        play(url, "object.item.videoItem.movie", "Movie");
        until(() -> host.current() instanceof VideoActivity);
        VideoActivity video = (VideoActivity) host.current();
        surfaceReady(video.videoView);
        until(() -> "PLAYING".equals(query("GetTransportInfo", "CurrentTransportState")));

        http("AVTransport", "Pause", "");
        until(() -> "PAUSED_PLAYBACK".equals(query("GetTransportInfo", "CurrentTransportState")));
        http("AVTransport", "Seek", "<Unit>REL_TIME</Unit><Target>00:00:30</Target>");
        until(() -> "0:00:30".equals(query("GetPositionInfo", "RelTime")));
        assertEquals("0:01:00", query("GetPositionInfo", "TrackDuration"));

        // 0..100 scales onto the music stream; anything else is ignored.
        AudioManager audio = (AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE);
        http("RenderingControl", "SetVolume", "<DesiredVolume>50</DesiredVolume>");
        assertEquals(audio.getStreamMaxVolume(3) * 50 / 100, audio.getStreamVolume(3));
        assertTrue(http("RenderingControl", "GetVolume", "<Channel>Master</Channel>").contains("<CurrentVolume>50</CurrentVolume>"));
        http("RenderingControl", "SetVolume", "<DesiredVolume>101</DesiredVolume>");
        assertEquals(audio.getStreamMaxVolume(3) * 50 / 100, audio.getStreamVolume(3));
        http("RenderingControl", "SetMute", "<DesiredMute>1</DesiredMute>");
        assertTrue(audio.isStreamMute(3));
        assertTrue(http("RenderingControl", "GetMute", "<Channel>Master</Channel>").contains("<CurrentMute>1</CurrentMute>"));

        http("AVTransport", "Stop", "");
        until(video::isFinishing);
    }

    @Test
    public void musicAndPictureOpenTheirScreens() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:9/a.mp3"), new ShadowMediaPlayer.MediaInfo(245000, 0));
        startRenderer();
        play("http://127.0.0.1:9/a.jpg", "object.item.imageItem.photo", "Pic");
        until(() -> host.current() instanceof ImageActivity);
        play("http://127.0.0.1:9/a.mp3", "object.item.audioItem.musicTrack", "Song");
        until(() -> host.current() instanceof NewMusicActivity);
        until(() -> "PLAYING".equals(query("GetTransportInfo", "CurrentTransportState")));
        until(() -> "0:04:05".equals(query("GetPositionInfo", "TrackDuration")));
    }

    @Test
    public void theHealthCheckBringsADeadEngineBack() {
        startRenderer();
        CastManager.currentHost = "192.168.1.20"; // a paired phone, no cast running
        CastManager.lastRestartMillis = 0;
        MediaRenderService service = (MediaRenderService) host.services.stream().filter(MediaRenderService.class::isInstance)
                .findFirst().get();
        service.stopSelf(); // Android destroys the engine's service
        service.onDestroy();
        until(() -> !service.renderer.isAlive());
        assertNull(search());
        CastManager.healthCheck();
        until(() -> search() != null);
        CastManager.currentHost = null;
    }
}
