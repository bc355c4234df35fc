package unnamed;

import android.content.Intent;

/** How a DLNA item rides in the intent that opens its screen. */
public final class IntentExtras {
    public static final String MEDIA = "get_param_media_info";

    private IntentExtras() {
    }

    public static void putMedia(Intent intent, DlnaMediaItem media) {
        intent.putExtra(MEDIA, media);
    }
}
