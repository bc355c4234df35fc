package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.SharedFlowKt;
import kotlinx.coroutines.flow.internal.ChannelFlowOperatorImpl;

/** App-wide helpers shared by the services and screens. */
public final class AppContext {
    private AppContext() {
    }

    /**
     * An event flow that holds the last {@code capacity} events for its collectors, so that events sent
     * before the first one collects still reach it; a full buffer follows {@code overflow} (suspend the
     * sender when null).
     */
    public static MutableEventFlow createEventFlow(int capacity, BufferOverflow overflow) {
        return new MutableEventFlow(SharedFlowKt.MutableSharedFlow(capacity, 0,
                overflow == null ? BufferOverflow.SUSPEND : overflow));
    }

    /** The flow run through a channel with this context, capacity and overflow (kotlinx's fusing). */
    public static <T> Flow<T> fuse(Flow<T> flow, CoroutineContext context, int capacity, BufferOverflow overflow) {
        return new ChannelFlowOperatorImpl<>(flow, context, capacity, overflow);
    }

    // Network-speed sampling of the AirPlay music screen: last sample's time (ms) and received
    // bytes, and the speed in bytes/ms (= KB/s)
    public static long lastTime;
    public static long lastRxBytes;
    public static float speed;

    /** A debug call without its message; there is nothing to write. */
    public static void debug() {
    }

    /** A log call without its message; there is nothing to write. */
    public static void log() {
    }

    /** The app's own storage directory, with a trailing slash (external when there is one). */
    public static String getBasePath() {
        android.app.Application app = get();
        java.io.File dir = app.getExternalFilesDir(null);
        return (dir != null ? dir : app.getFilesDir()).getPath() + "/";
    }

    /** The running application (App publishes itself when it is constructed). */
    public static com.sydavex.cast.App get() {
        return com.sydavex.cast.App.instance;
    }

    public static com.sydavex.cast.App getApp() {
        return com.sydavex.cast.App.instance;
    }

    public static android.content.Context getContext() {
        return com.sydavex.cast.App.instance;
    }
}
