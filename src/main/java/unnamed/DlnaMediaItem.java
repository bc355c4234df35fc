package unnamed;

import java.io.Serializable;

/**
 * A DLNA item: what RenderActionHandler reads from SetAVTransportURI's DIDL-Lite and the URI. It
 * travels to the screens inside their intent (IntentExtras.putMedia).
 */
public final class DlnaMediaItem implements Serializable {
    public String objectClass = "";
    public String title = "";
    public String album = "";
    public String artist = "";
    public String albumArtUri = "";
    public String url = "";
}
