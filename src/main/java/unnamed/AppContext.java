package unnamed;

import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.SharedFlowKt;

/** App-wide helpers shared by the services and screens. */
public final class AppContext {
    private AppContext() {
    }

    /**
     * An event flow with no replay and {@code capacity} buffered events; a full buffer follows
     * {@code overflow} (suspend the sender when null).
     */
    public static MutableEventFlow createEventFlow(int capacity, BufferOverflow overflow) {
        return new MutableEventFlow(SharedFlowKt.MutableSharedFlow(0, capacity,
                overflow == null ? BufferOverflow.SUSPEND : overflow));
    }
}
