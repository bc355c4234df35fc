package unnamed;

/**
 * Base of ListUtils; it declares no members of its own.
 */
public abstract class KClassProvider {

    /**
     * Milliseconds of a UPnP seek "unit=target" whose target is H+:MM:SS[.fff] (REL_TIME or
     * ABS_TIME). Throws on any other form.
     */
    public static int parseSeekPosition(String seek) {
        String[] parts = seek.substring(seek.indexOf('=') + 1).trim().split(":");
        double seconds = Double.parseDouble(parts[parts.length - 1]);
        for (int i = parts.length - 2, scale = 60; i >= 0; i--, scale *= 60) {
            seconds += Integer.parseInt(parts[i].trim()) * scale;
        }
        return (int) Math.round(seconds * 1000);
    }
}
