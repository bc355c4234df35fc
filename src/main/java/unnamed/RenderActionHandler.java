/*
 * Receives renderer actions from the Platinum JNI bridge and turns them into app behavior. Setting
 * a URI parses its DIDL-Lite metadata into a DlnaMediaItem and stores it by media kind; a later
 * play posts that item to ServiceMessageHandler after 200 ms. Pause and seek become broadcasts,
 * volume and mute go straight to AudioManager, and stop posts message 4. A typed item reaches the
 * handler only if set URI came before play; otherwise play just broadcasts a play command. Calls
 * through onActionInvoke are synchronized, so they run one at a time over the shared pending
 * state.
 */
package unnamed;

import android.app.KeyguardManager;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;

import com.melnotor.mediarender.jni.PlatinumReflection;
import com.melnotor.mediarender.service.MediaRenderService;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

public final class RenderActionHandler implements PlatinumReflection.ActionReflectionListener {
    /**
     * Receives delayed messages: 1 carries an audio item, 2 an image item and 3 a video item, each
     * with its DlnaMediaItem; 4 means stop.
     */
    public final ServiceMessageHandler handler;
    public final MediaRenderService service;
    // 1: audio, 2: video, 3: image, -1: nothing pending
    public int pendingType;
    public DlnaMediaItem audioInfo;
    public DlnaMediaItem videoInfo;
    public DlnaMediaItem imageInfo;

    public RenderActionHandler(MediaRenderService service) {
        this.pendingType = -1;
        this.handler = new ServiceMessageHandler(this);
        this.service = service;
    }

    /**
     * Drops every queued message of codes 1 to 4, so only the latest play or stop is delivered;
     * play and stopRender call it before posting.
     */
    public final void clearHandler() {
        handler.removeMessages(1);
        handler.removeMessages(2);
        handler.removeMessages(3);
        handler.removeMessages(4);
    }

    /**
     * When PlayerPrefs reports the host disabled, this only logs. Otherwise it stores the parsed
     * item and pendingType; the media does not start until play.
     */
    public final void setMediaUri(String uri, String metadata) {
        if (!PlayerPrefs.instance.isHostEnabled()) {
            DebugLog2.log();
        } else {
            RenderListener callback = RenderListenerHolder.INSTANCE.callback;
            if (callback != null) {
                // Cancels the registry's pending release, re-enables the keyguard and releases the
                // wake lock held in the registry. Any error here is swallowed so the URI is still
                // processed.
                try {
                    CastManager2 castManager = CastManager2.INSTANCE;
                    castManager.registry.cancel(castManager.pendingRelease);
                    ButlerController lockHolder = castManager.registry;
                    // The KeyguardLock is used only on API 28 and below.
                    if (Build.VERSION.SDK_INT <= 28) {
                        ((KeyguardManager.KeyguardLock) lockHolder.service).reenableKeyguard();
                    }
                    ((PowerManager.WakeLock) lockHolder.state).release();
                } catch (Throwable ignored) {
                }

                // The listener hears of the new media only when a callback is registered and the
                // cast cache is non-null.
                if (CastManager2.INSTANCE.cache != null) {
                    RenderListener.notifyMediaSet(1);
                }
            }

            // Null metadata is only logged. A URI shorter than two characters, such as "" or "a",
            // takes the logging branch at the end.
            if (metadata == null) {
                DebugLog2.log();
            } else if (uri != null && uri.length() >= 2) {
                // Metadata "0" is replaced with a fixed DIDL-Lite item of class
                // object.item.videoItem.movie, so such a URI is stored as video.
                if (metadata.equals("0")) {
                    metadata = "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\"><item id=\"UNKNOWN\" parentID=\"-1\" restricted=\"1\"><upnp:genre>Unknown</upnp:genre><upnp:storageMedium>UNKNOWN</upnp:storageMedium><upnp:writeStatus>UNKNOWN</upnp:writeStatus><upnp:class>object.item.videoItem.movie</upnp:class><dc:title>UNKNOWN</dc:title></item></DIDL-Lite>";
                }

                DlnaMediaItem mediaInfo = new DlnaMediaItem();
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // Metadata comes from the network; DIDL-Lite needs no DTD, so refuse doctype declarations
                try {
                    factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (ParserConfigurationException ignored) {
                }
                // Escaping runs only when no "&amp;" is present. A string mixing raw and escaped
                // ampersands is passed through unchanged.
                if (metadata.contains("&") && !metadata.contains("&amp;")) {
                    metadata = metadata.replace("&", "&amp;");
                }

                // A parse failure leaves the fields at DlnaMediaItem's defaults, and the URI is still
                // stored below.
                try {
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    Document document = builder.parse(new ByteArrayInputStream(metadata.getBytes(StandardCharsets.UTF_8)));
                    // Each field falls back to "" when its element is absent.
                    String value = MutableStateFlowFactory.getElementText(document, "upnp:class");
                    if (value == null) {
                        value = "";
                    }

                    mediaInfo.objectClass = value;
                    String text = MutableStateFlowFactory.getElementText(document, "dc:title");
                    value = text;
                    if (text == null) {
                        value = "";
                    }

                    mediaInfo.title = value;
                    text = MutableStateFlowFactory.getElementText(document, "upnp:album");
                    value = text;
                    if (text == null) {
                        value = "";
                    }

                    mediaInfo.album = value;
                    text = MutableStateFlowFactory.getElementText(document, "upnp:artist");
                    value = text;
                    // Artist falls back to dc:creator when upnp:artist is missing or empty, and to
                    // "" when both are missing.
                    if (TextUtils.isEmpty(text)) {
                        value = MutableStateFlowFactory.getElementText(document, "dc:creator");
                    }

                    text = value;
                    if (value == null) {
                        text = "";
                    }

                    mediaInfo.artist = text;
                    value = MutableStateFlowFactory.getElementText(document, "upnp:albumArtURI");
                    text = value;
                    if (value == null) {
                        text = "";
                    }

                    mediaInfo.albumArtUri = text;
                } catch (Exception parseError) {
                    // Prints the metadata string as it stood after the metadata "0" replacement
                    // and ampersand escaping.
                    System.err.println(metadata);
                }

                // The URI is stored whether or not parsing succeeded.
                mediaInfo.url = uri;
                // Classifies by substring, first match wins; for example,
                // "object.item.audioItem.musicTrack" becomes audio with pendingType 1. An
                // unrecognized class leaves pendingType and the stored items unchanged.
                if (mediaInfo.objectClass.contains("object.item.audioItem")) {
                    this.audioInfo = mediaInfo;
                    this.pendingType = 1;
                } else if (mediaInfo.objectClass.contains("object.item.videoItem")) {
                    this.videoInfo = mediaInfo;
                    this.pendingType = 2;
                } else if (mediaInfo.objectClass.contains("object.item.imageItem")) {
                    this.imageInfo = mediaInfo;
                    this.pendingType = 3;
                } else {
                    "unknown media type! mediainfo.objectclass = ".concat(mediaInfo.objectClass);
                    DebugLog2.log();
                }
            } else {
                StringBuilder message = new StringBuilder();
                message.append("url = ");
                message.append(uri);
                message.append(", it's invalid.");
                DebugLog2.log();
            }

        }
    }

    /**
     * If an item of pendingType is stored, this clears queued messages and posts it after 200 ms;
     * otherwise it broadcasts play_command. Every path clears all three stored items but leaves
     * pendingType unchanged. So an audio URI followed by two plays posts message 1 once, then
     * broadcasts a play command.
     */
    public final void play() {
        if (!PlayerPrefs.instance.isHostEnabled()) {
            DebugLog2.log();
        } else {
            RenderListener callback = RenderListenerHolder.INSTANCE.callback;
            if (callback != null && CastManager2.INSTANCE.cache != null) {
                RenderListener.notifyPlay(1);
            }

            int type = this.pendingType;
            Handler messageHandler;
            Intent intent;
            DlnaMediaItem info;
            if (type != 1) {
                if (type != 2) {
                    if (type == 3 && this.imageInfo != null) {
                        this.clearHandler();
                        messageHandler = this.handler;
                        messageHandler.sendMessageDelayed(messageHandler.obtainMessage(2, this.imageInfo), 200L);
                        this.audioInfo = null;
                        this.videoInfo = null;
                        this.imageInfo = null;
                        return;
                    }
                } else if (this.videoInfo != null) {
                    this.clearHandler();
                    messageHandler = this.handler;
                    messageHandler.sendMessageDelayed(messageHandler.obtainMessage(3, this.videoInfo), 200L);
                    this.audioInfo = null;
                    this.videoInfo = null;
                    this.imageInfo = null;
                    return;
                }
            } else {
                info = this.audioInfo;
                if (info != null) {
                    this.clearHandler();
                    messageHandler = this.handler;
                    messageHandler.sendMessageDelayed(messageHandler.obtainMessage(1, info), 200L);
                    this.audioInfo = null;
                    this.videoInfo = null;
                    this.imageInfo = null;
                    return;
                }
            }

            intent = new Intent("com.melnotor.control.play_command");
            BroadcastSender.getInstance(this.service).sendBroadcast(intent);
            this.audioInfo = null;
            this.videoInfo = null;
            this.imageInfo = null;
        }
    }

    /**
     * Joins the two arguments as name=value for KClassProvider.parseSeekPosition and broadcasts
     * the result in the get_param_seekps extra. Any failure, including a parse error, is dropped
     * silently.
     */
    public final void seek(String param, String targetSeekVariable) {
        try {
            int position = KClassProvider.parseSeekPosition(targetSeekVariable + "=" + param);
            MediaRenderService renderService = this.service;
            Intent intent = new Intent("com.melnotor.control.seekps_command");
            intent.putExtra("get_param_seekps", position);
            BroadcastSender.getInstance(renderService).sendBroadcast(intent);
        } catch (Throwable ignored) {
        }

    }

    /**
     * Replaces queued messages with a stop (message 4) after 200 ms, then tells the listener of
     * the stop if a callback and cache exist.
     */
    public final void stopRender() {
        this.clearHandler();
        Handler messageHandler = this.handler;
        messageHandler.sendMessageDelayed(messageHandler.obtainMessage(4), 200L);

        RenderListener callback;
        try {
            callback = RenderListenerHolder.INSTANCE.callback;
        } catch (Throwable error) {
            StringBuilder message = new StringBuilder();
            message.append("onRenderStop listener error: ");
            message.append(error.getMessage());
            DebugLog2.log();
            return;
        }

        try {
            if (callback != null && CastManager2.INSTANCE.cache != null) {
                RenderListener.notifyStop(1);
            }
        } catch (Throwable ignored) {
        }
    }

    // 256: set URI, 257: stop, 258: play, 259: pause, 260: seek, 261: volume, 262: mute
    @Override
    public final synchronized void onActionInvoke(int cmd, String value, String data) {
        StringBuilder message = new StringBuilder();
        message.append("onActionInvoke: cmd = ");
        message.append(cmd);
        message.append(", value = ");
        message.append(value);
        message.append(", data= ");
        message.append(data);
        DebugLog2.log();
        AudioManager audioManager;
        switch(cmd) {
            case 256:
                this.setMediaUri(value, data);
                break;
            case 257:
                this.stopRender();
                break;
            case 258:
                this.play();
                break;
            case 259:
                // Pause is only broadcast; no stored state changes.
                MediaRenderService renderService = this.service;
                Intent intent = new Intent("com.melnotor.control.pause_command");
                BroadcastSender.getInstance(renderService).sendBroadcast(intent);
                break;
            case 260:
                this.seek(value, data);
                break;
            case 261:
                try {
                    // Volume 0 to 100 is scaled with integer math to the maximum of stream 3
                    // (STREAM_MUSIC). For example, 50 with a maximum of 15 gives 15 * 50 / 100 =
                    // 7. Out-of-range or non-numeric values are ignored. Flags 5 combine
                    // FLAG_SHOW_UI and FLAG_PLAY_SOUND.
                    int volume = Integer.parseInt(value);
                    if (volume > -1 && volume < 101) {
                        MediaRenderService volumeService = this.service;
                        audioManager = (AudioManager)volumeService.getSystemService("audio");
                        audioManager.setStreamVolume(3, audioManager.getStreamMaxVolume(3) * volume / 100, 5);
                        audioManager.setMode(-2);
                    }
                } catch (Throwable ignored) {
                }
                break;
            case 262:
                MediaRenderService muteService = this.service;
                // Only "1" mutes and "0" unmutes the music stream; any other value is ignored.
                if ("1".equals(value)) {
                    audioManager = (AudioManager)muteService.getSystemService("audio");
                    audioManager.setStreamMute(3, true);
                } else if ("0".equals(value)) {
                    audioManager = (AudioManager)muteService.getSystemService("audio");
                    audioManager.setStreamMute(3, false);
                }
                break;
            default:
                DebugLog2.log();
        }

    }
}
