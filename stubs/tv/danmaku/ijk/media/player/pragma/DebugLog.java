// Stand-in for ijkplayer's DebugLog (not served): the log level for the tag "IJKMEDIA".
package tv.danmaku.ijk.media.player.pragma;

import android.util.Log;

public final class DebugLog {
    /** The lowest android.util.Log level enabled for "IJKMEDIA" (ijk's levels 2..7 match Android's). */
    public static int getLevel() {
        int level = Log.VERBOSE;
        while (level < Log.ASSERT && !Log.isLoggable("IJKMEDIA", level)) level++;
        return level;
    }
}
