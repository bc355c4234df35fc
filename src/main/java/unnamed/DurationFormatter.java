package unnamed;

/** The AirPlay music screen's time labels, formatted as the DLNA one's. */
public final class DurationFormatter {
    private DurationFormatter() {
    }

    public static String formatDuration(long millis) {
        return KClassProvider.formatTime(millis);
    }
}
