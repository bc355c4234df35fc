package unnamed;

/** An AirPlay item that RenderController hands to the screens. */
public final class RetryState3 {
    public String url = "";
    public String title = "";
    public String album = "";
    public String artist = "";
}
