package unnamed;

/** Base of several helpers; holds the DLNA music screen's network-speed sampling. */
public abstract class ArgumentProcessor {
    // last sample's time (ms) and received bytes, and the speed in bytes/ms (= KB/s)
    public static long lastTime;
    public static long lastRxBytes;
    public static float speed;

    /** The ItemAdapter that setupAdapter put on the grid. */
    public static ItemAdapter getAdapter(androidx.leanback.widget.VerticalGridView gridView) {
        return (ItemAdapter) gridView.getAdapter();
    }
}
