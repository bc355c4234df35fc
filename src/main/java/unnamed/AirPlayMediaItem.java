package unnamed;

/** An AirPlay item that RenderController hands to the screens. */
public final class AirPlayMediaItem {
    public String url = "";
    public String title = "";
    public String album = "";
    public String artist = "";
}
