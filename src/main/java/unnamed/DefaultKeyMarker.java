package unnamed;

/**
 * A marker object whose kind names its role (9: a cast session's push observer, 15: a session
 * processor's option), and the AirPlay mirroring stream's controls: stop() ends the stream that
 * feeds "air" sources and reset() clears its state. That stream comes from the native AirPlay
 * receiver, which is not part of this build, so there is nothing running to stop here.
 */
public final class DefaultKeyMarker {
    public final int kind;

    public DefaultKeyMarker(int kind) {
        this.kind = kind;
    }

    public static void stop() {
    }

    public static void reset() {
    }
}
