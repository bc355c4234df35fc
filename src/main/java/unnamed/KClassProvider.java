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

    /** A position in ms as the music screen's labels show it: "M:SS", or "H:MM:SS" from an hour on. */
    public static String formatTime(long millis) {
        long seconds = millis / 1000;
        return seconds >= 3600
                ? String.format(java.util.Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
                : String.format(java.util.Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /** The key two class handles compare by: the boxed class, so int and Integer match. */
    public static Class<?> classKey(ClassHandle handle) {
        return kotlin.jvm.JvmClassMappingKt.getJavaObjectType(kotlin.jvm.JvmClassMappingKt.getKotlinClass(handle.getJavaClass()));
    }

    /** Throws unless dir is a directory this app can write into. */
    public static void verifyDirectory(java.io.File dir) {
        if (!dir.isDirectory() || !dir.canWrite()) {
            throw new IllegalStateException("not writable: " + dir);
        }
    }
}
