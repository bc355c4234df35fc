/*
 * Minimal coroutine job state that holds only an active flag and no handler list, so getList
 * returns null.
 */
package unnamed;

import kotlinx.coroutines.Incomplete;
import kotlinx.coroutines.NodeList;

public final class EmptyState implements Incomplete {
    public final boolean active;

    public EmptyState(boolean active) {
        this.active = active;
    }

    @Override
    public final boolean isActive() {
        return active;
    }

    @Override
    public final NodeList getList() {
        return null;
    }

    @Override
    public final String toString() {
        // Prints Empty{Active} or Empty{New}.
        return "Empty{" + (active ? "Active" : "New") + '}';
    }
}
