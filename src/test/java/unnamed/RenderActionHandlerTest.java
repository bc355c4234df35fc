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
import com.melnotor.mediarender.jni.PlatinumReflection;
import com.melnotor.mediarender.music.n.NewMusicActivity;
import com.melnotor.mediarender.service.MediaRenderService;
import com.melnotor.mediarender.video.VideoActivity;
import com.sydavex.cast.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The DLNA renderer as a control point drives it: the engine hands each SOAP action to RenderActionHandler. */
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
    private PlatinumReflection.ActionReflectionListener engine;

    /** The renderer service as XileCastService starts it, after the daemon's cast start set the prefs up. */
    private void startRenderer() {
        host = new Host();
        CastManager2.INSTANCE.init(host.app, "TV");
        host.app.startService(new Intent(host.app, MediaRenderService.class).setAction("com.melnotor.start.engine"));
        host.pump(300);
        engine = PlatinumReflection.listener;
    }

    @Test
    public void controlPointPlaysPausesSeeksAndStopsAVideo() {
        String url = "http://127.0.0.1:9/movie.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        startRenderer();
        engine.onActionInvoke(256, url, didl("object.item.videoItem.movie", "Movie"));
        engine.onActionInvoke(258, "1", null);
        host.pump(1000);
        VideoActivity video = (VideoActivity) host.current();
        assertEquals(url, video.mediaInfo.url);
        assertEquals("Movie", video.mediaInfo.title);
        surfaceReady(video.videoView);
        host.pump(300);
        assertTrue(video.videoView.isPlaying());
        assertEquals("PLAYING", PlatinumJniProxy.state.get(0x102));

        engine.onActionInvoke(259, "1", null);
        host.pump(300);
        assertFalse(video.videoView.isPlaying());
        assertEquals("PAUSED_PLAYBACK", PlatinumJniProxy.state.get(0x102));
        engine.onActionInvoke(260, "00:00:30", "REL_TIME");
        host.pump(300);
        assertEquals(30000, video.videoView.getCurrentPosition());

        AudioManager audio = (AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE);
        engine.onActionInvoke(261, "50", null);
        assertEquals(audio.getStreamMaxVolume(3) * 50 / 100, audio.getStreamVolume(3));
        engine.onActionInvoke(261, "101", null); // out of range: ignored
        assertEquals(audio.getStreamMaxVolume(3) * 50 / 100, audio.getStreamVolume(3));
        engine.onActionInvoke(262, "1", null);
        assertTrue(audio.isStreamMute(3));

        engine.onActionInvoke(257, "1", null);
        host.pump(500);
        assertTrue(video.isFinishing());
    }

    @Test
    public void eachMediaClassOpensItsScreenAndAHiddenHostIsRefused() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:9/a.mp3"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        startRenderer();
        engine.onActionInvoke(256, "http://127.0.0.1:9/a.jpg", didl("object.item.imageItem.photo", "Pic"));
        engine.onActionInvoke(258, "1", null);
        host.pump(800);
        assertTrue(host.current() instanceof ImageActivity);
        engine.onActionInvoke(256, "http://127.0.0.1:9/a.mp3", didl("object.item.audioItem.musicTrack", "Song"));
        engine.onActionInvoke(258, "1", null);
        host.pump(800);
        assertTrue(host.current() instanceof NewMusicActivity);
        int opened = host.activities.size();

        // The private-cast gate hid the renderer: a control point's new media is not taken.
        PlayerPrefs.putString(PlayerPrefs.instance, "enableHost", "127.0.0.1");
        engine.onActionInvoke(256, "http://127.0.0.1:9/b.mp4", didl("object.item.videoItem", "B"));
        engine.onActionInvoke(258, "1", null);
        host.pump(500);
        assertEquals(opened, host.activities.size());
    }
}
