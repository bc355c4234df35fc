package unnamed;

import android.content.Context;
import android.content.Intent;

import com.fenvinia.image.ImageActivity;
import com.fenvinia.mirror.MirrorActivity;
import com.fenvinia.music.MusicActivity;
import com.fenvinia.video.VideoActivity;

/**
 * Takes the AirPlay receiver's requests (messages to its ServiceMessageHandler, kind 7) and opens
 * the screen for each item, which reads the item's URL from param_metadata_url.
 */
public final class RenderController {
    public final Context context;
    public final ServiceMessageHandler handler = new ServiceMessageHandler(this);
    // DIDL-Lite of the current item; message 7 opens the music screen for an audio item
    public String metadata;
    public boolean musicStarted;

    public RenderController(Context context) {
        this.context = context;
    }

    public void openMusic(AirPlayMediaItem info) {
        open(MusicActivity.class, info);
    }

    public void openImage(AirPlayMediaItem info) {
        open(ImageActivity.class, info);
    }

    public void openVideo(AirPlayMediaItem info) {
        open(VideoActivity.class, info);
    }

    /** A mirroring stream: the mirror screen shows it, or takes it as a new source while it is open. */
    public void openStream(AirPlayMediaItem info) {
        if (MirrorActivity.active) {
            BroadcastSender.getInstance(context).sendBroadcast(new Intent("add.source").putExtra("param", info.url));
        } else {
            // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_SINGLE_TOP, as the service is no activity
            context.startActivity(new Intent(context, MirrorActivity.class).putExtra("param", info.url).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        }
    }

    /** New metadata of the current item: kept for message 7 and sent to the open screen. */
    public void handleValue(String value) {
        metadata = value;
        Intent intent = new Intent("com.fenvinia.control.metadata");
        intent.putExtra("get_param_metadata", value);
        BroadcastSender.getInstance(context).sendBroadcast(intent);
    }

    private void open(Class<?> screen, AirPlayMediaItem info) {
        Intent intent = new Intent(context, screen);
        intent.putExtra("param_metadata_url", info.url);
        // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_SINGLE_TOP, as the service is no activity
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }
}
