package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.RenderActionHandlerTest.didl;

import com.melnotor.mediarender.service.MediaRenderService;
import com.sydavex.cast.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules under the renderer's actions. */
@RunWith(RobolectricTestRunner.class)
public class RenderActionHandlerRulesTest {
    /** DIDL-Lite per media class; the private-cast gate: loopback hides the renderer, a paired phone opens it. */
    @Test
    public void metadataRulesAndThePrivateCastGate() {
        CastManager2.INSTANCE.init(new Host().app, "TV");
        RenderActionHandler handler = new RenderActionHandler(Robolectric.buildService(MediaRenderService.class).get());
        handler.setMediaUri("http://h/a", "<DIDL-Lite><item><upnp:class>object.item.audioItem.musicTrack</upnp:class><dc:title>"
                + "A & B</dc:title><upnp:album>Al</upnp:album><dc:creator>Cr</dc:creator><upnp:albumArtURI>c</upnp:albumArtURI></item></DIDL-Lite>");
        DlnaMediaItem a = handler.audioInfo;
        assertEquals("A & B|Al|Cr|c", a.title + "|" + a.album + "|" + a.artist + "|" + a.albumArtUri);
        handler.setMediaUri("http://h/v", "0"); // no metadata: an unknown video
        assertEquals("UNKNOWN", handler.videoInfo.title);
        handler.setMediaUri("http://h/t", didl("object.item.textItem", "T")); // unknown class: ignored
        handler.setMediaUri("h", didl("object.item.imageItem", "I")); // too short a URI: ignored
        assertEquals(2, handler.pendingType);

        CastManager2.INSTANCE.applyEnabledHost("127.0.0.1");
        handler.setMediaUri("http://h/i", didl("object.item.imageItem", "I"));
        assertEquals(2, handler.pendingType);
        CastManager2.INSTANCE.applyEnabledHost("192.168.1.20");
        handler.setMediaUri("http://h/i", didl("object.item.imageItem", "I"));
        assertEquals(3, handler.pendingType);
    }
}
