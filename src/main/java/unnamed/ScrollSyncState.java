/*
 * Holds the two grids, a scroll helper bound to the primary grid, and the sync flags. Syncing
 * starts enabled, and lastTime and lastPosition start at -1 rather than 0.
 */
package unnamed;

import unics.rval.RvalVerticalGridView;

public final class ScrollSyncState {

    public final RvalVerticalGridView primaryGrid;
    public final RvalVerticalGridView secondaryGrid;
    public final GridScrollHelper scrollListener;
    public boolean enabled;
    public long lastTime;
    public long lastPosition;
    public boolean syncing;

    public ScrollSyncState(RvalVerticalGridView primaryGrid, RvalVerticalGridView secondaryGrid) {
        this.primaryGrid = primaryGrid;
        this.secondaryGrid = secondaryGrid;
        this.scrollListener = new GridScrollHelper(primaryGrid, 1);
        this.enabled = true;
        lastPosition = -1L;
        lastTime = -1L;
    }
}
